/*
 * Builds a loading dialog entirely in code, with no layout resource. The Builder collects the
 * cancel flags, text and width. show() then makes a vertical layout holding a LoadingIndicatorView
 * and a TextView, shows the dialog and adjusts its window. The dialog class adds only a back hook:
 * onBackPressed calls the OnBackCancelClickListener before the platform handling, and that
 * handling closes the dialog only when it is cancelable.
 */
package com.huawei.hms.videoeditor.ui.common.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * A loading dialog: a spinning indicator with an optional line of text under it. Back runs the
 * OnBackCancelClickListener first, then closes the dialog if it is cancelable.
 */
public class HwLoadingDialog extends Dialog {
    private OnBackCancelClickListener mOnCancelClickListener;

    public HwLoadingDialog(@NonNull Activity activity) {
        super(activity);
    }

    public void setOnCancelClickListener(OnBackCancelClickListener listener) {
        mOnCancelClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener runs on every back press, even when setCancelable(false) keeps the dialog
        // open.
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onBack();
        }
        super.onBackPressed();
    }

    public interface OnBackCancelClickListener {
        void onBack();
    }

    public static class Builder {
        private final Activity mActivity;

        /**
         * Both cancel flags start true, so a dialog built without setting them closes on back and
         * on a touch outside.
         */
        private boolean mCancelable = true;

        private boolean mCanceledOnTouchOutside = true;

        /**
         * Starts false, so the content text stays hidden unless setVisibiltyText(true) is called.
         */
        private boolean mIsShowText;

        private String mContent;

        private int mWidth;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * Whether the content text shows under the indicator.
         */
        public Builder setVisibiltyText(boolean isShow) {
            mIsShowText = isShow;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        /**
         * The dialog width in pixels; 0 or less wraps the content.
         */
        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        /**
         * Builds and shows the dialog; null when the activity is finishing.
         */
        public HwLoadingDialog show() {
            // A dialog cannot be shown on a finishing or destroyed activity, so callers must be
            // ready for null here.
            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                return null;
            }
            HwLoadingDialog dialog = new HwLoadingDialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(mActivity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 16dp converted to pixels: at a density of 2.0 the padding is 32px on each side.
            int padding = (int) (16 * mActivity.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundColor(Color.parseColor("#CC202020"));
            LoadingIndicatorView indicatorView = new LoadingIndicatorView(mActivity);
            layout.addView(indicatorView);
            TextView textView = new TextView(mActivity);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setText(mContent);
            // The text shows only when it was asked for and is not empty; null or "" content stays
            // hidden even after setVisibiltyText(true).
            textView.setVisibility(mIsShowText && !TextUtils.isEmpty(mContent) ? View.VISIBLE : View.GONE);
            layout.addView(textView);
            dialog.setContentView(layout);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            // The window's background and width are set once the dialog is showing.
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the layout's own background colour
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A width of 0 or less leaves the window's size as the dialog set it, and the
                // height always wraps the content.
                if (mWidth > 0) {
                    window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }
    }
}
