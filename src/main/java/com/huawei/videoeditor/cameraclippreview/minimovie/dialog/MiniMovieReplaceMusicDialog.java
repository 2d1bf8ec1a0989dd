/*
 * Shows a small fixed-size strip near the top of the screen with the current music name, an edit
 * icon and a close icon, without blocking touches to the window behind it. setMusicName stores the
 * name before the dialog is created, and initView copies it into the view; refreshMusicName
 * updates the view afterwards. Edit and close both dismiss first and then notify the optional
 * OnDialogListener. The back key only notifies the listener and leaves dismissing to it.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class MiniMovieReplaceMusicDialog extends AlertDialog {
    private static final String TAG = "MiniMovieReplaceMusicDialog";

    private ImageFilterView ivEdit;

    private ImageFilterView ivClose;

    private TextView tvMusicName;

    private OnDialogListener mOnDialogListener;

    private static final int DIALOG_WIDTH = 200;

    private static final int DIALOG_HEIGHT = 32;

    private String musicName;

    public MiniMovieReplaceMusicDialog(@NonNull Activity activity) {
        super(activity, R.style.MiniMovieEditMusicDialogTheme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_replace_tip_popup);
        initView();
        initWindow();
        initEvent();
    }

    /**
     * initialize the contents of the Dialog
     */
    private void initView() {
        ivEdit = findViewById(R.id.ic_edit_place);
        tvMusicName = findViewById(R.id.tv_replace_music_name);
        ivClose = findViewById(R.id.ic_close_replace);
        tvMusicName.setText(musicName);

        // A TextView scrolls a marquee only while it is selected, so this lets a long name scroll
        // if the layout enables marquee.
        tvMusicName.setSelected(true);
    }

    private void initEvent() {
        ivEdit.setOnClickListener(
                new OnClickRepeatedListener(
                        view -> {
                            onEditClicked(view);
                        }));
        ivClose.setOnClickListener(
                new OnClickRepeatedListener(
                        view -> {
                            onCancelClicked(view);
                        }));
    }

    /**
     * initialize the Dialog Widow config
     */
    private void initWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window == null) {
            SmartLog.d(TAG, "window is null");
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.TOP;
        // Offsets the strip 90 dp down from the top edge, since gravity is TOP.
        layoutParams.y = SizeUtils.dp2Px(90);
        // Assigning flags replaces every flag already on the params with FLAG_NOT_TOUCH_MODAL
        // alone, so touches outside the strip pass to the window behind it.
        int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags = flags;
        window.setAttributes(layoutParams);
        // Fixed size of 200 by 32 dp, converted to pixels.
        window.setLayout(SizeUtils
                .dp2Px(DIALOG_WIDTH), SizeUtils.dp2Px(DIALOG_HEIGHT));
    }

    private void onEditClicked(View v) {
        // Dismissal is requested before the listener runs, and the same order is used for the
        // close icon.
        dismiss();
        if (mOnDialogListener != null) {
            mOnDialogListener.onEdit();
        }
    }

    private void onCancelClicked(View v) {
        dismiss();
        if (mOnDialogListener != null) {
            mOnDialogListener.onCancel();
        }
    }

    @Override
    public void onBackPressed() {
        if (mOnDialogListener != null) {
            mOnDialogListener.onBackPressed();
        }
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.mOnDialogListener = onDialogListener;
    }

    public interface OnDialogListener {
        void onEdit();

        void onCancel();

        void onBackPressed();
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     * Does nothing before onCreate, while tvMusicName is still null; setMusicName covers that
     * case.
     */
    public void refreshMusicName(String musicName) {
        if (tvMusicName != null) {
            tvMusicName.setText(musicName);
        }
    }
}
