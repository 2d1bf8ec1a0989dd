/*
 * Stores values shifted so that the platform bar always runs from 0 to maxProgress - minProgress,
 * and shifts them back in getProgress, setProgress and the reported value. For example, min -50
 * and max 50 give an inner range of 0..100, and inner 30 is reported as -20. Changing either bound
 * reads the current value, resets the inner maximum and sets the value again, so the value stays
 * where it still fits and is clamped otherwise. The anchor is only stored and returned. One inner
 * listener passes events to three optional listeners: value changes, touch start and end, and drag
 * end.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A slider from a minimum to a maximum value (the minimum may be below 0), with an anchor value it
 * starts from. It reports each value, the start and end of a touch, and the end of a drag.
 */
public class MySeekBar extends AppCompatSeekBar {
    private int minProgress;

    /**
     * The range is 0..100 until the setters change it.
     */
    private int maxProgress = 100;

    private int anchorProgress;

    private OnProgressChangedListener onProgressChangedListener;

    private TouchListener touchListener;

    private SeekBarListener seekBarListener;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner bar always starts at 0, so its maximum is the width of the range.
        super.setMax(maxProgress - minProgress);
        // This is the bar's only change listener; calling setOnSeekBarChangeListener on it would
        // cut off all three listeners below.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onProgressChangedListener != null) {
                    // Shifted back to the outer range. It fires for drags and for values set from
                    // code alike, since fromUser is not checked.
                    onProgressChangedListener.onProgressChanged(progress + minProgress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (touchListener != null) {
                    touchListener.isTouch(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Touch end is reported before drag end.
                if (touchListener != null) {
                    touchListener.isTouch(false);
                }
                if (seekBarListener != null) {
                    seekBarListener.seekFinished();
                }
            }
        });
    }

    public void setMinProgress(int minProgress) {
        // Read with the old minimum so the outer value is kept: value 20 in 0..100 with min set to
        // -50 gives inner maximum 150 and inner value 70.
        int value = getProgress();
        this.minProgress = minProgress;
        super.setMax(maxProgress - minProgress);
        setProgress(value);
    }

    public void setMaxProgress(int maxProgress) {
        int value = getProgress();
        this.maxProgress = maxProgress;
        super.setMax(maxProgress - minProgress);
        setProgress(value);
    }

    public void setAnchorProgress(int anchorProgress) {
        this.anchorProgress = anchorProgress;
    }

    public int getAnchorProgress() {
        return anchorProgress;
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Clamped to min..max before shifting: with min -50 and max 50, setProgress(80) stores
        // inner 100 and reads back 50.
        super.setProgress(Math.max(minProgress, Math.min(maxProgress, progress)) - minProgress);
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress() + minProgress;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;
    }

    public void setcTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public void setcSeekBarListener(SeekBarListener listener) {
        seekBarListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public interface TouchListener {
        void isTouch(boolean isTouch);
    }

    public interface SeekBarListener {
        void seekFinished();
    }
}
