package com.huawei.hms.videoeditor.ui.template.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

/**
 * Progress dialog shown while a template is composed (materials downloaded and laid into the
 * template). It starts as a spinner (showLoading) and turns to a percent bar with updateMessage.
 * Back and the cancel button call OnCancelClickListener.onBack; the listener decides whether to
 * dismiss. A cancel of the dialog itself is told through onCancelClick.
 */
public class ModuleComposeDialog extends Dialog {
    private final String mTitle;

    private TextView mTitleView;

    private TextView mPercentView;

    private ProgressBar mLoadingView;

    private ProgressBar mProgressView;

    private int mProgress = 0;

    private OnCancelClickListener mOnCancelClickListener;

    public ModuleComposeDialog(@NonNull Context context, String title) {
        super(context, R.style.DialogTheme);
        this.mTitle = title;
    }

    public interface OnCancelClickListener {
        void onBack();

        /**
         * The dialog was cancelled.
         */
        void onCancelClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_module_compose);
        mTitleView = findViewById(R.id.module_compose_title);
        mPercentView = findViewById(R.id.module_compose_percent);
        mLoadingView = findViewById(R.id.module_compose_loading);
        mProgressView = findViewById(R.id.module_compose_progress);
        View cancel = findViewById(R.id.module_compose_cancel);
        mTitleView.setText(mTitle);
        mProgressView.setMax(100);
        mProgressView.setProgress(mProgress);
        cancel.setOnClickListener(new OnClickRepeatedListener(v -> onBackPressed()));
        setOnCancelListener(dialog -> {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onCancelClick();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mOnCancelClickListener != null) {
            mOnCancelClickListener.onBack();
        } else {
            dismiss();
        }
    }

    /**
     * Shows the spinner in place of the percent bar until the first updateMessage.
     */
    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mPercentView.setVisibility(View.GONE);
    }

    /**
     * Shows the message and the percent (0 to 100) of the compose.
     */
    public void updateMessage(String message, int progress) {
        mProgress = progress;
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(message);
        mLoadingView.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mPercentView.setVisibility(View.VISIBLE);
        mProgressView.setProgress(progress);
        mPercentView.setText(progress + "%");
    }

    public int getProgress() {
        return mProgress;
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.mOnCancelClickListener = listener;
    }
}
