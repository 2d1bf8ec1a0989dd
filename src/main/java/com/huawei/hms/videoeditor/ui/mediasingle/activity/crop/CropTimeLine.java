package com.huawei.hms.videoeditor.ui.mediasingle.activity.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The play head over the single-video track: a line at the played fraction of the untrimmed source.
 */
public class CropTimeLine extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float timeLine;

    private long timePoint;

    public CropTimeLine(Context context) {
        this(context, null);
    }

    public CropTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The play head's place as a fraction (0 to 1) of the untrimmed source.
     */
    public void setTimeLine(float seek) {
        timeLine = Math.max(0f, Math.min(1f, seek));
        invalidate();
    }

    public float getTimeLine() {
        return timeLine;
    }

    /**
     * The played time relative to the trim start, kept to place the head again after a layout change.
     */
    public void setTimePoint(long timePoint) {
        this.timePoint = timePoint;
    }

    public long getTimePoint() {
        return timePoint;
    }

    public void onRefreshTimeLineView(Activity activity) {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getPaddingStart() + timeLine * (getWidth() - getPaddingStart() - getPaddingEnd());
        canvas.drawLine(x, 0, x, getHeight(), linePaint);
    }
}
