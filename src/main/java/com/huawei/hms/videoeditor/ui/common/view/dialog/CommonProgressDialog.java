/*
 * Shows a dialog with a title, a progress bar, a percent label and a cancel button. The cancel
 * button dismisses the dialog and then calls the caller's OnClickListener. A title or progress set
 * before the dialog is created is kept in fields and applied in onCreate. Setters called after
 * creation write straight to the views. updateProgress clamps its value to 0..100, and
 * showProgress then draws it in both the bar and the label.
 */
package com.huawei.hms.videoeditor.ui.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * The progress of a long task in percent, with a button that cancels it.
 */
public class CommonProgressDialog extends BaseDialog {
    private final OnClickListener mOnClickListener;

    private String mTitle;

    private int mProgress;

    private TextView tvTitle;

    private TextView tvProgress;

    private ProgressBar progressBar;

    public CommonProgressDialog(@NonNull Context context, OnClickListener onClickListener) {
        super(context, R.style.LaunchDialog);
        mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_progress);
        tvTitle = findViewById(R.id.tv_title);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        // A title set before onCreate was only stored, because tvTitle was still null then, so it
        // is applied here.
        if (mTitle != null) {
            tvTitle.setText(mTitle);
        }
        // Draws any progress that updateProgress recorded before the views existed.
        showProgress();
        // The dialog is dismissed before the listener is notified, so the listener runs with the
        // dialog already closed.
        tvCancel.setOnClickListener(new OnClickRepeatedListener(v -> {
            dismiss();
            if (mOnClickListener != null) {
                mOnClickListener.onCancel();
            }
        }));
    }

    public void setTitleValue(String title) {
        mTitle = title;
        // Before onCreate the view is null, and the stored mTitle is applied when the dialog is
        // created.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * @param progress 0 to 100
     */
    public void updateProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    private void showProgress() {
        // Until onCreate has found the views there is nothing to draw, and the value waits in
        // mProgress.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(mProgress);
        NumberFormat percent = NumberFormat.getPercentInstance();
        // The percent format multiplies by 100, so mProgress 42 is passed as 0.42 and shows as 42%
        // in the default locale's style.
        tvProgress.setText(percent.format(mProgress / 100.0));
    }

    public interface OnClickListener {
        void onCancel();
    }
}
