/*
 * Shows a bottom-anchored confirmation dialog with a title and confirm and cancel text buttons.
 * The texts come from initMessage and reach the views only when onCreate runs initView, so
 * initMessage must be called before the dialog is first shown. onCreate runs initView, initWindow
 * and initEvent in that order. The listeners are read at click time, so they can be set whenever.
 * Either button calls its optional listener, dismisses the dialog and records the click with
 * AutoTrackClick; confirm also destroys the MediaPickManager singleton before dismissing.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.BigDecimalUtil;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.ha.clickinterceptor.AutoTrackClick;

public class MiniMovieCustomDialog extends Dialog {
    private static final String TAG = MiniMovieCustomDialog.class.getSimpleName();

    private TextView mTitleTv;

    private TextView mCustomConfirmTv;

    private TextView mCustomCancelTv;

    /**
     * Empty defaults mean the title and both buttons show blank text if initMessage is never
     * called before the dialog is created.
     */
    private String mTitle = "";

    private String mConfirm = "";

    private String mCancel = "";

    private OnPositiveClickListener mPositiveClickListener;

    private OnCancelClickListener mCancelClickListener;

    /**
     * Kept for sizing the window in initWindow when ScreenUtil.isTahitiProduct() is false.
     */
    private Context mContext;

    public MiniMovieCustomDialog(@NonNull Context context) {
        super(context, R.style.MiniMovieDialogTheme);
        mContext = context;
    }

    /**
     * initialize the contents of the Dialog
     *
     * @param title Title Content of the Dialog
     * @param confirm Confirm button string of dialog
     * @param cancel Cancel button string of dialog
     */
    public void initMessage(String title, String confirm, String cancel) {
        // Only stores the values; once onCreate has run, later calls do not change the visible
        // text, because initView is the only place these fields reach the views.
        mTitle = title;
        mConfirm = confirm;
        mCancel = cancel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById searches this content and
        // would return null without it.
        setContentView(R.layout.mini_movie_custom_dialog_layout);
        // initEvent attaches listeners to the TextViews found here, so it must run after initView.
        initView();
        initWindow();
        initEvent();
    }

    /**
     * set the OnCancelClickListener of the Dialog
     *
     * @param cancelClickListener OnCancelClickListener
     */
    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    /**
     * set the OnPositiveClickListener of the Dialog
     *
     * @param positiveClickListener OnPositiveClickListener
     */
    public void setOnPositiveClickListener(OnPositiveClickListener positiveClickListener) {
        mPositiveClickListener = positiveClickListener;
    }

    /**
     * initialize the contents of the Dialog
     */
    private void initView() {
        mTitleTv = findViewById(R.id.tv_title);
        mCustomConfirmTv = findViewById(R.id.tv_confirm);
        mCustomCancelTv = findViewById(R.id.tv_cancel);

        mTitleTv.setText(mTitle);
        mCustomConfirmTv.setText(mConfirm);
        mCustomCancelTv.setText(mCancel);
    }

    /**
     * initialize the Dialog Widow config
     */
    private void initWindow() {
        // A touch outside the window does not dismiss the dialog, so it closes through its buttons
        // or the back key.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Without a window, gravity and width are skipped and the theme's defaults stay in force.
        if (window == null) {
            SmartLog.d(TAG, "window is null");
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        // The width depends on the device: 43% of ScreenBuilderUtil.getScreenWidth() when
        // isTahittFoldable reports the owner activity as foldable, and 91.8% otherwise. The result
        // comes from BigDecimalUtil.mul and is truncated to an int by the cast. The height wraps
        // the content in every branch.
        if (ScreenUtil.isTahitiProduct()) {
            if (ScreenUtil.isTahittFoldable(getOwnerActivity())) {
                window.setLayout(
                        (int)
                                BigDecimalUtil.mul(
                                        ScreenBuilderUtil.getScreenWidth(),
                                        0.43F),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            } else {
                window.setLayout(
                        (int)
                                BigDecimalUtil.mul(
                                        ScreenBuilderUtil.getScreenWidth(),
                                        0.918F),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // Other devices get the screen width minus 32 dp. For example, a 1080 px screen where
            // dp2Px returns 96 px gives a 984 px wide window.
            window.setLayout(
                    ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * initialize the callback method of the Dialog button
     */
    private void initEvent() {
        mCustomCancelTv.setOnClickListener(
                new OnClickRepeatedListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is optional; with none set, the button still
                                // dismisses the dialog.
                                if (mCancelClickListener != null) {
                                    mCancelClickListener.onCancelClick();
                                }
                                dismiss();
                                AutoTrackClick.onViewClick(v);
                            }
                        }));
        mCustomConfirmTv.setOnClickListener(
                new OnClickRepeatedListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mPositiveClickListener != null) {
                                    mPositiveClickListener.onPositiveClick();
                                }

                                // Runs after the positive listener, so the listener can still use
                                // the shared MediaPickManager instance before it is destroyed.
                                MediaPickManager.getInstance().destroy();
                                dismiss();
                                AutoTrackClick.onViewClick(view);
                            }
                        }));
    }

    /**
     * OnCancelClickListener
     */
    public interface OnCancelClickListener {
        /**
         * onCancelClick
         */
        void onCancelClick();
    }

    /**
     * OnPositiveClickListener
     */
    public interface OnPositiveClickListener {
        /**
         * onPositiveClick
         */
        void onPositiveClick();
    }
}
