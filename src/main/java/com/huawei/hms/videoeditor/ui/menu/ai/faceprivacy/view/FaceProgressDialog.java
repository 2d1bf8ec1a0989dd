/*
 * A dialog whose title is fixed at construction. Progress and the stop button's visibility are
 * stored in fields, so calls made before onCreate take effect once the views exist. Progress is
 * clamped to 0 to 100 and shown on the bar and as a locale-formatted percentage. The stop button
 * only forwards the tap to the listener; stopping the work is up to that listener.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseDialog;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.text.NumberFormat;

/**
 * The progress of a face detection or person tracking run in percent, with a stop button that
 * interrupts it.
 */
public class FaceProgressDialog extends BaseDialog {
    private final String mTitle;

    /**
     * Kept so a value set before onCreate is shown by showProgress there.
     */
    private int mProgress;

    /**
     * Visible by default; stored so setStopVisble works before the view exists.
     */
    private boolean mStopVisible = true;

    private OnProgressClick mOnProgressClick;

    private TextView tvProgress;

    private TextView tvStop;

    private ProgressBar progressBar;

    public FaceProgressDialog(@NonNull Context context, String title) {
        super(context, R.style.LaunchDialog);
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_progress);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        tvStop = findViewById(R.id.tv_cancel);
        tvTitle.setText(mTitle);
        // Applies the visibility and progress stored before the views existed.
        tvStop.setVisibility(mStopVisible ? View.VISIBLE : View.GONE);
        showProgress();
        // With no listener set, a tap on stop does nothing.
        tvStop.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnProgressClick != null) {
                mOnProgressClick.onStopClick();
            }
        }));
    }

    public void setOnProgressClick(OnProgressClick onProgressClick) {
        mOnProgressClick = onProgressClick;
    }

    public void setStopVisble(boolean visible) {
        mStopVisible = visible;
        // Before onCreate only the field changes, and onCreate applies it.
        if (tvStop != null) {
            tvStop.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param progress 0 to 100
     */
    public void setProgress(int progress) {
        // 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        showProgress();
    }

    private void showProgress() {
        // The views are null before onCreate, so the value waits in mProgress.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(mProgress);
        // 45 becomes 0.45, which the percent format shows as 45 percent in the device locale's
        // style.
        tvProgress.setText(NumberFormat.getPercentInstance().format(mProgress / 100.0));
    }

    public interface OnProgressClick {
        void onStopClick();
    }
}
