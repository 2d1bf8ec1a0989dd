/*
 * A bottom-anchored sheet for unlocking a paid template. It shows a profile image, a nickname, a
 * message, and the price as the confirm button's text. All setup runs in the constructor: content
 * view, view binding, window size, and listeners. The dialog is therefore ready before show.
 * Tip-image, confirm and cancel clicks go to one optional OnClickListener. Only cancel also
 * dismisses the dialog. The back key is consumed, so closing otherwise is left to the listener.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class UnlockPaidTemplateDialog extends Dialog {

    /**
     * Receives the three button actions. The dialog dismisses itself only after onCancelClick.
     */
    public interface OnClickListener {
        void onTipsClick();

        void onConfirmClick();

        void onCancelClick();
    }

    private final Context mContext;

    private final String mProfile;

    private final String mNickName;

    private final String mPrice;

    private final String mMessage;

    private ImageFilterView mPayTipsImage;

    private TextView mConfirmTv;

    private TextView mCancelTv;

    private OnClickListener mClickListener;

    /**
     * setContentView must come first, because initView looks up views in that layout. initEvent
     * then relies on the fields initView assigned.
     */
    public UnlockPaidTemplateDialog(Context context, String profile, String nickname,  String price, String message) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.unlock_paid_template_dialog_layout);
        mContext = context;
        mNickName = nickname;
        mProfile = profile;
        mPrice = price;
        mMessage = message;
        initView();
        initEvent();
    }

    private void initEvent() {
        mPayTipsImage.setOnClickListener(new OnClickRepeatedListener(this::notifyTipsClick));
        mConfirmTv.setOnClickListener(new OnClickRepeatedListener(this::notifyConfirmClick));
        mCancelTv.setOnClickListener(new OnClickRepeatedListener(this::notifyCancelClick));
        // Routes every key through isBackKey, so the back key cannot close the sheet.
        setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));
    }

    private void initView() {
        ImageFilterView headImage = findViewById(R.id.user_profile_image);
        TextView userNameText = findViewById(R.id.user_nickname_tv);
        mPayTipsImage = findViewById(R.id.pay_tips_image);
        TextView messageText = findViewById(R.id.message_tv);
        mConfirmTv = findViewById(R.id.confirm_tv);
        mCancelTv = findViewById(R.id.cancel_tv);
        messageText.setText(mMessage);
        // Loads the profile source into the round head image and shows the logo drawable if
        // loading fails.
        Glide.with(mContext)
            .load(mProfile)
            .error(R.drawable.logo)
            .into(headImage);
        // An empty or null nickname falls back to the app name.
        userNameText.setText(StringUtil.isEmpty(mNickName) ? mContext.getResources().getString(R.string.app_name) : mNickName);
        mConfirmTv.setText(mPrice);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(params);
            if (mContext != null) {
                // The width leaves 16dp on each side. For example, a 1080 px screen at density 3
                // gives 1080 − 96 = 984 px. A non-positive result falls back to full width.
                int width = ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32f);
                if (width > 0) {
                    window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            } else {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Bottom padding of 16dp lifts the sheet off the screen edge.
            window.getDecorView().setPaddingRelative(0, 0, 0, SizeUtils.dp2Px(mContext, 16f));

        }
    }

    private void notifyTipsClick(View view) {
        if (mClickListener != null) {
            mClickListener.onTipsClick();
        }
    }

    /**
     * Confirm does not dismiss the dialog; the listener decides what happens next.
     */
    private void notifyConfirmClick(View view) {
        if (mClickListener != null) {
            mClickListener.onConfirmClick();
        }
    }

    /**
     * The listener is told before dismiss, so it still sees the dialog open.
     */
    private void notifyCancelClick(View view) {
        if (mClickListener != null) {
            mClickListener.onCancelClick();
        }
        dismiss();
    }

    /**
     * Returns true only for the back key code, which consumes both its down and up events. Every
     * other key is left to normal handling.
     */
    private static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }
}
