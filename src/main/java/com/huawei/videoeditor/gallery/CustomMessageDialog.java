/*
 * Shows a dialog anchored to the bottom of the screen, with a title, a message, and confirm and
 * cancel buttons whose texts come from initMessage. The texts are copied into the views only in
 * onCreate, so initMessage must be called before the dialog is first shown. The click listeners
 * are read when a button is tapped, so they can be set any time before that. Each button runs its
 * optional callback, then dismisses the dialog and reports the click to AutoTrackClick; confirm
 * also calls destroy on the MediaPickManager instance.
 */
package com.huawei.videoeditor.gallery;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class CustomMessageDialog extends Dialog {
    private static final String TAG = "CustomDialog";

    private final Context mContext;

    private TextView mMsgConfirmTv;

    private TextView mMsgCancelTv;

    /**
     * The four texts default to empty strings, so showing the dialog without initMessage leaves
     * every label blank.
     */
    private String mTitle = "";

    private String mMessage = "";

    private String mConfirm = "";

    private String mCancel = "";

    private OnCancelClickListener mCancelClickListener;

    private OnPositiveClickListener mPositiveClickListener;

    public CustomMessageDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    /**
     * Sets the texts shown by the dialog.
     * @param title dialog title
     * @param message dialog message
     * @param confirm confirm button text
     * @param cancel cancel button text
     */
    public void initMessage(String title, String message, String confirm, String cancel) {
        this.mTitle = title;
        this.mMessage = message;
        this.mConfirm = confirm;
        this.mCancel = cancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views by id.
        setContentView(R.layout.custom_message_dialog_layout);
        initView();
        initEvent();
    }

    private void initEvent() {
        // A missing cancel listener is allowed; the dialog is still dismissed.
        mMsgCancelTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelClickListener != null) {
                    mCancelClickListener.onCancelClick();
                }
                dismiss();
                AutoTrackClick.onViewClick(v);
            }
        }));

        mMsgConfirmTv.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveClickListener != null) {
                    mPositiveClickListener.onPositiveClick();
                }
                // This runs after the positive callback, so that callback runs before destroy is
                // called on the picker manager.
                MediaPickManager.getInstance().destroy();
                dismiss();
                AutoTrackClick.onViewClick(v);
            }
        }));
    }

    private void initView() {
        TextView msgTitleTv = findViewById(R.id.tv_title);
        TextView msgContentTv = findViewById(R.id.tv_message);
        mMsgConfirmTv = findViewById(R.id.tv_confirm);
        mMsgCancelTv = findViewById(R.id.tv_cancel);

        msgTitleTv.setText(mTitle);
        msgContentTv.setText(mMessage);
        mMsgConfirmTv.setText(mConfirm);
        mMsgCancelTv.setText(mCancel);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the dialog to the bottom of the screen.
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // The width is the screen width minus the pixel size SizeUtils.dp2Px returns for 32dp.
            // For example, 1080 minus 96 gives a dialog 984 pixels wide, and the height wraps its
            // content.
            int width = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32.0F);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnPositiveClickListener {
        void onPositiveClick();
    }

    /**
     * Passing null removes the callback, and the cancel button then only dismisses the dialog.
     */
    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.mCancelClickListener = cancelClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener positiveClickListener) {
        this.mPositiveClickListener = positiveClickListener;
    }
}
