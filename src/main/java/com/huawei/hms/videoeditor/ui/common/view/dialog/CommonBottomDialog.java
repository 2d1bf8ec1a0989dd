package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;
import com.huawei.hms.videoeditor.ui.common.utils.ScreenUtil;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * A question at the bottom of the screen with a confirm and a cancel button, and an optional
 * picture above the question. A button with no text given keeps its default text. In single-button
 * mode one button replaces the two and reports to the OnDialogSingleLister.
 */
public class CommonBottomDialog extends BaseDialog {
    private String mTitle;

    private String mMasterTitle;

    private boolean mIsAllowDismiss = true;

    private boolean mIsSingleButton;

    private TextView tvMasterTitle;

    private View layoutDoubleButton;

    private TextView tvSingleButton;

    private OnDialogSingleLister mOnDialogSingleLister;

    private String mAllowText;

    private String mCancelText;

    private boolean mIsShowImage;

    private int mImageResId;

    private int mTitleGravity = -1;

    private TextView tvTitle;

    private OnDialogClickLister mOnDialogClickLister;

    public CommonBottomDialog(@NonNull Context context) {
        super(context, R.style.LaunchDialog);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_bottom);
        tvTitle = findViewById(R.id.tv_title);
        TextView tvAllow = findViewById(R.id.tv_allow);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvMasterTitle = findViewById(R.id.tv_master_title);
        layoutDoubleButton = findViewById(R.id.layout_double_button);
        tvSingleButton = findViewById(R.id.tv_single_button);
        updateMasterTitle();
        updateButtonMode();
        if (mTitleGravity != -1) {
            tvTitle.setGravity(mTitleGravity);
        }
        updateContent();
        tvSingleButton.setOnClickListener(new OnClickRepeatedListener(v -> {
            dismiss();
            if (mOnDialogSingleLister != null) {
                mOnDialogSingleLister.onSingleButton();
            }
        }));
        tvAllow.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mIsAllowDismiss) {
                dismiss();
            }
            if (mOnDialogClickLister != null) {
                mOnDialogClickLister.onAllowClick();
            }
        }));
        tvCancel.setOnClickListener(new OnClickRepeatedListener(v -> {
            dismiss();
            if (mOnDialogClickLister != null) {
                mOnDialogClickLister.onCancelClick();
            }
        }));
    }

    public void show(String title, String allowText, String cancelText) {
        show(title, allowText, cancelText, false, 0);
    }

    public void show(String title, String allowText, String cancelText, boolean isShowImage, int imageResId) {
        mTitle = title;
        mAllowText = allowText;
        mCancelText = cancelText;
        mIsShowImage = isShowImage;
        mImageResId = imageResId;
        if (tvTitle != null) {
            updateContent();
        }
        show();
        ScreenUtil.setDialogWindowAttr(getWindow(), getOwnerActivity());
    }

    public void setTitleGravity(int gravity) {
        mTitleGravity = gravity;
        if (tvTitle != null) {
            tvTitle.setGravity(gravity);
        }
    }

    public void setOnDialogClickLister(OnDialogClickLister onDialogClickLister) {
        mOnDialogClickLister = onDialogClickLister;
    }

    public void setOnDialogSingleLister(OnDialogSingleLister onDialogSingleLister) {
        mOnDialogSingleLister = onDialogSingleLister;
    }

    /**
     * A bold title above the question; empty hides it.
     */
    public void setMasterTitle(String masterTitle) {
        mMasterTitle = masterTitle;
        updateMasterTitle();
    }

    /**
     * Whether the allow button closes the dialog; when false the dialog stays after the click.
     */
    public void setAllowDismiss(boolean isAllowDismiss) {
        mIsAllowDismiss = isAllowDismiss;
    }

    /**
     * true shows one button in place of allow and cancel.
     */
    public void setVisibilitySingleButton(boolean isSingleButton) {
        mIsSingleButton = isSingleButton;
        updateButtonMode();
    }

    private void updateContent() {
        TextView tvAllow = findViewById(R.id.tv_allow);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        ImageView ivImage = findViewById(R.id.iv_image);
        tvTitle.setText(mTitle);
        tvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mAllowText)) {
            tvAllow.setText(mAllowText);
            tvSingleButton.setText(mAllowText);
        }
        if (!TextUtils.isEmpty(mCancelText)) {
            tvCancel.setText(mCancelText);
        }
        ivImage.setVisibility(mIsShowImage ? View.VISIBLE : View.GONE);
        if (mIsShowImage && mImageResId != 0) {
            ivImage.setImageResource(mImageResId);
        }
    }

    private void updateMasterTitle() {
        if (tvMasterTitle == null) {
            return;
        }
        tvMasterTitle.setText(mMasterTitle);
        tvMasterTitle.setVisibility(TextUtils.isEmpty(mMasterTitle) ? View.GONE : View.VISIBLE);
    }

    private void updateButtonMode() {
        if (layoutDoubleButton == null || tvSingleButton == null) {
            return;
        }
        layoutDoubleButton.setVisibility(mIsSingleButton ? View.GONE : View.VISIBLE);
        tvSingleButton.setVisibility(mIsSingleButton ? View.VISIBLE : View.GONE);
    }
}
