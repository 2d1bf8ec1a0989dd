package com.huawei.hms.videoeditor.ui.template.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * The use button of the template detail page. While the template downloads it fills from the left
 * with the progress and shows the percentage; once finished it is a plain button again.
 */
public class TemplateProgressButton extends AppCompatTextView {
    private static final int MAX_PROGRESS = 100;

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mProgress;

    private boolean isStop = true;

    private boolean isFinish;

    private OnStateListener mOnStateListener;

    public TemplateProgressButton(Context context) {
        this(context, null);
    }

    public TemplateProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressPaint.setColor(Color.parseColor("#66FFFFFF"));
    }

    /**
     * Back to the state before any download: no progress, stopped, not finished.
     */
    public void initState() {
        mProgress = 0;
        isStop = true;
        isFinish = false;
        invalidate();
    }

    /**
     * Shows the download progress (0 to 100) as a fill and as the text.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, MAX_PROGRESS));
        isFinish = false;
        setText(String.format(Locale.ROOT, "%d%%", mProgress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Stops or continues the download display; the listener hears of each change.
     */
    public void setStop(boolean stop) {
        if (isStop == stop) {
            return;
        }
        isStop = stop;
        if (mOnStateListener != null) {
            if (stop) {
                mOnStateListener.onStop();
            } else {
                mOnStateListener.onContinue();
            }
        }
    }

    public boolean isStop() {
        return isStop;
    }

    /**
     * The download is done: the fill goes and the listener sets the button's text.
     */
    public void setFinish() {
        isFinish = true;
        isStop = true;
        mProgress = 0;
        invalidate();
        if (mOnStateListener != null) {
            mOnStateListener.onFinish();
        }
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setOnStateListener(OnStateListener onStateListener) {
        mOnStateListener = onStateListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isFinish && mProgress > 0) {
            canvas.drawRect(0, 0, getWidth() * mProgress / (float) MAX_PROGRESS, getHeight(), mProgressPaint);
        }
        super.onDraw(canvas);
    }

    public interface OnStateListener {
        void onFinish();

        void onContinue();

        void onStop();
    }
}
