/*
 * Its width and ticks follow two values, duration and intervalRatio. Both setDuration and
 * updateRatio request a new layout and a redraw, so onMeasure widens the view to the whole project
 * at the current zoom and onDraw lays the ticks out again. The spacing of the ticks is chosen on
 * each draw by getTickInterval, from how many pixels each step in the table takes at the current
 * zoom.
 */
package com.huawei.hms.videoeditor.ui.track.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.Locale;

/**
 * The time ruler above the lanes: a label (mm:ss, or seconds and tenths when zoomed in) at each
 * major tick, dots between. It holds the zoom of the timeline (intervalRatio, pixels a
 * millisecond): a pinch scales it, within 1/20 and 10 times the normal zoom, and the new zoom is
 * reported to the TimelineCallBack for the lanes.
 */
public class TimelineView extends View {
    private static final double MIN_RATIO = TimeLineUtil.NORMAL_INTERVAL_RATIO / 20;

    private static final double MAX_RATIO = TimeLineUtil.NORMAL_INTERVAL_RATIO * 10;

    /**
     * Steps in ms, in ascending order; getTickInterval depends on this order to pick the smallest
     * step that fits.
     */
    private static final long[] TICK_INTERVALS = {100, 200, 500, 1000, 2000, 5000, 10000, 30000, 60000, 120000, 300000};

    private static final int MILLIS_PER_SECOND = 1000;

    private static final int SECONDS_PER_MINUTE = 60;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int minLabelSpace;

    private final int dotRadius;

    private double intervalRatio = TimeLineUtil.NORMAL_INTERVAL_RATIO;

    private long duration;

    private TimelineCallBack timelineCallBack;

    public interface TimelineCallBack {
        void intervalRatioChange(double ratio);
    }

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        textPaint.setTextSize(SizeUtils.dp2Px(context, 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        minLabelSpace = SizeUtils.dp2Px(context, 60);
        dotRadius = SizeUtils.dp2Px(context, 1);
    }

    public void setTimelineCallBack(TimelineCallBack timelineCallBack) {
        this.timelineCallBack = timelineCallBack;
    }

    /**
     * The length of the project, in ms.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        requestLayout();
        invalidate();
    }

    /**
     * Scales the zoom by a pinch's factor and reports the new zoom.
     */
    public void updateRatio(double scale) {
        // A zero or negative factor would give a zero or negative zoom, so it is ignored.
        if (scale <= 0) {
            return;
        }
        // Clamped to the range. For example, at MAX_RATIO a factor of 2 gives MAX_RATIO again, and
        // the check below then skips the relayout and the report.
        double ratio = Math.max(MIN_RATIO, Math.min(MAX_RATIO, intervalRatio * scale));
        if (ratio == intervalRatio) {
            return;
        }
        intervalRatio = ratio;
        requestLayout();
        invalidate();
        if (timelineCallBack != null) {
            timelineCallBack.intervalRatioChange(ratio);
        }
    }

    private long getTickInterval() {
        for (long interval : TICK_INTERVALS) {
            // The first step whose spacing in pixels leaves room for a label wins. If
            // minLabelSpace were 180 px at 0.1 px/ms, 1000 ms gives 100 px (too small) and 2000 ms
            // gives 200 px, so 2000 is chosen.
            if (interval * intervalRatio >= minLabelSpace) {
                return interval;
            }
        }
        // When even the largest step is too narrow at this zoom, the largest is used anyway.
        return TICK_INTERVALS[TICK_INTERVALS.length - 1];
    }

    private static String formatTime(long time, long tickInterval) {
        long seconds = time / MILLIS_PER_SECOND;
        if (tickInterval < MILLIS_PER_SECOND) {
            // Sub-second steps show seconds and tenths: 1500 ms becomes "1.5s".
            return String.format(Locale.ROOT, "%d.%ds", seconds, (time % MILLIS_PER_SECOND) / 100);
        }
        // Otherwise minutes and seconds: 125000 ms becomes 125 s, shown as "02:05".
        return String.format(Locale.ROOT, "%02d:%02d", seconds / SECONDS_PER_MINUTE, seconds % SECONDS_PER_MINUTE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Wide enough for every tick up to the duration, plus the padding.
        int width = getPaddingStart() + (int) TimeLineUtil.timeToX(duration, intervalRatio) + getPaddingEnd();
        // The view never shrinks below the width the parent measured.
        setMeasuredDimension(Math.max(width, getMeasuredWidth()), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long tickInterval = getTickInterval();
        // The ascent is negative, so this baseline centres the text vertically in the view.
        float baseline = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        float centerY = getHeight() / 2f;
        // A label also lands on the duration itself when the duration is a multiple of the step.
        for (long time = 0; time <= duration; time += tickInterval) {
            float x = getPaddingStart() + TimeLineUtil.timeToX(time, intervalRatio);
            canvas.drawText(formatTime(time, tickInterval), x, baseline, textPaint);
            // Halfway to the next tick; the integer halving of 100 ms gives 50 ms.
            float dotX = x + TimeLineUtil.timeToX(tickInterval / 2, intervalRatio);
            // No dot is drawn past the end of the project.
            if (time + tickInterval / 2 <= duration) {
                canvas.drawCircle(dotX, centerY, dotRadius, dotPaint);
            }
        }
    }
}
