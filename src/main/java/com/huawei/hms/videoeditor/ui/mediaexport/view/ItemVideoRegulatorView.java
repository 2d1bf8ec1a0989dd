/*
 * Turns a SeekBar step into an export setting. The step indexes either the resolution table or the
 * frame-rate table, chosen by the view's id, and is shown in the value text and reported through
 * the listener of that kind. The seek bar's own range always spans all five steps, while
 * mMaxProgress caps the usable part and steps above it snap back inside the listener.
 * seekBarProgress and setMaxProgress move the bar from code and report through the same path.
 */
package com.huawei.hms.videoeditor.ui.mediaexport.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.hms.videoeditor.ui.R;

import java.util.Locale;

/**
 * A stepped slider of the export settings: the resolution (540P to 4K) or, for the view with id
 * frame_rate_view, the frame rate (24 to 60 fps). Each step change is reported to the listener of
 * its kind; the slider never goes past the maximum step set for the project.
 */
public class ItemVideoRegulatorView extends LinearLayout {
    /**
     * The tables are indexed by step, and both hold five entries, so RESOLUTIONS.length - 1 bounds
     * frame-rate steps too. Step 2 is 1920x1080, shown as "1080P", or 30 fps.
     */
    private static final int[][] RESOLUTIONS = {{960, 540}, {1280, 720}, {1920, 1080}, {2560, 1440}, {3840, 2160}};

    private static final String[] RESOLUTION_NAMES = {"540P", "720P", "1080P", "2K", "4K"};

    private static final int[] FRAME_RATES = {24, 25, 30, 50, 60};

    private final TextView mTitleView;

    private final TextView mValueView;

    private final SeekBar mSeekBar;

    /**
     * Starts at 4, the last step.
     */
    private int mMaxProgress = RESOLUTIONS.length - 1;

    private OnResolutionChanged mOnResolutionChanged;

    private OnFrameChanged mOnFrameChanged;

    public interface OnResolutionChanged {
        void resolution(int width, int height);
    }

    public interface OnFrameChanged {
        void frame(int frameRate);
    }

    public ItemVideoRegulatorView(Context context) {
        this(context, null);
    }

    public ItemVideoRegulatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemVideoRegulatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTitleView = new TextView(context);
        mSeekBar = new SeekBar(context);
        mValueView = new TextView(context);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The seek bar takes the width left between the title and the value.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mValueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The bar always spans steps 0 to 4; a lower cap is applied in the listener.
        mSeekBar.setMax(mMaxProgress);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // With a cap of 2, dragging to 4 sets the bar to 2. That setProgress runs this
                // listener again with 2, which then updates and notifies, so listeners only see
                // allowed steps.
                if (progress > mMaxProgress) {
                    seekBar.setProgress(mMaxProgress);
                    return;
                }
                updateValue(ItemVideoRegulatorView.this, progress);
                notifyChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The title and the first value are set in a posted task after inflation.
        post(() -> runPosted(this));
    }

    private boolean isFrameRate() {
        // Any other id makes the view a resolution slider.
        return getId() == R.id.frame_rate_view;
    }

    private void notifyChanged(int progress) {
        if (isFrameRate()) {
            if (mOnFrameChanged != null) {
                mOnFrameChanged.frame(FRAME_RATES[progress]);
            }
        } else if (mOnResolutionChanged != null) {
            mOnResolutionChanged.resolution(RESOLUTIONS[progress][0], RESOLUTIONS[progress][1]);
        }
    }

    /**
     * Shows the value of the given step.
     */
    public static void updateValue(ItemVideoRegulatorView view, int progress) {
        // Clamped to 0..4 so that any input indexes the tables.
        int step = Math.max(0, Math.min(progress, RESOLUTIONS.length - 1));
        view.mValueView.setText(view.isFrameRate()
            ? String.format(Locale.getDefault(), "%d fps", FRAME_RATES[step]) : RESOLUTION_NAMES[step]);
    }

    /**
     * Sets the title of the kind and shows the current step, once the view is laid out.
     */
    public static void runPosted(ItemVideoRegulatorView view) {
        view.mTitleView.setText(view.isFrameRate() ? R.string.export_frame_rate : R.string.export_resolution);
        updateValue(view, view.mSeekBar.getProgress());
    }

    public void seekBarProgress(int progress) {
        // For example, 7 with a cap of 3 becomes 3.
        int step = Math.max(0, Math.min(progress, mMaxProgress));
        // SeekBar does not call its listener when the progress is unchanged, so an equal step is
        // shown and reported here directly; otherwise setProgress reports through the listener.
        if (mSeekBar.getProgress() == step) {
            updateValue(this, step);
            notifyChanged(step);
        } else {
            mSeekBar.setProgress(step);
        }
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    /**
     * The highest step the project allows; a higher current step drops to it.
     */
    public void setMaxProgress(int maxProgress) {
        // Clamped to 0..4.
        mMaxProgress = Math.max(0, Math.min(maxProgress, RESOLUTIONS.length - 1));
        // Lowering the cap below the current step moves the bar, and the listener reports the new
        // step.
        if (mSeekBar.getProgress() > mMaxProgress) {
            mSeekBar.setProgress(mMaxProgress);
        }
    }

    public void setOnResolutionChanged(OnResolutionChanged onResolutionChanged) {
        mOnResolutionChanged = onResolutionChanged;
    }

    public void setOnFrameChanged(OnFrameChanged onFrameChanged) {
        mOnFrameChanged = onFrameChanged;
    }
}
