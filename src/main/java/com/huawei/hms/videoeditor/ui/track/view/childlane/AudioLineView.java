/*
 * Draws a thin audio strip for the timeline. For each location it strokes a horizontal line from
 * its start time to its end time, then draws round dots for the footprint times that fall inside
 * the trimmed range. upDateData stores the list and the pixels-per-time ratio, takes the view
 * width from the latest end time, and requests layout. onMeasure then applies that width. onDraw
 * converts times to x with the same ratio, shifted right by TrackData.FRAME_WIDTH.
 */
package com.huawei.hms.videoeditor.ui.track.view.childlane;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.track.data.ThumbLineData;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

import java.util.List;

public class AudioLineView extends View {
    private static final String TAG = "AudioLineView";

    public static final int LINE_WIDTH = SizeUtils.dp2Px(1);

    public static final int POINT_SIZE = SizeUtils.dp2Px(3);

    private static final int LINE_COLOR = 0xFF42CABE;

    private static final int POINT_COLOR = 0xFFD1A738;


    public static final int VIEW_HEIGHT = SizeUtils.dp2Px(3);

    public static final int CENTER_Y = SizeUtils.dp2Px(1.5f);

    private Paint linePaint;

    private Paint pointPaint;

    private List<ThumbLineData.ThumbLineLocation> dataList;

    private int realWidth;

    private double intervalRatio;


    public AudioLineView(Context context) {
        this(context, null);
    }

    public AudioLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawLine(Canvas canvas, ThumbLineData.ThumbLineLocation data) {
        if (data == null) {
            return;
        }
        // The start is offset by FRAME_WIDTH so the strip begins after the left margin; the end
        // adds the duration's width to that shifted start.
        int widthStartX = (int) (TimeLineUtil.timeToX(data.start, intervalRatio) + TrackData.FRAME_WIDTH);
        int widthEndX = (int) (widthStartX + TimeLineUtil.timeToX(data.end - data.start, intervalRatio));
        canvas.drawLine(widthStartX, CENTER_Y, widthEndX, CENTER_Y, linePaint);
    }

    private void drawPoint(Canvas canvas, ThumbLineData.ThumbLineLocation data) {
        if (data == null || data.footPrints == null || data.footPrints.isEmpty()) {
            return;
        }
        // Footprint x positions are measured from this on-screen start of the location, including
        // the same FRAME_WIDTH offset as the line.
        double startRealX = data.start * intervalRatio + TrackData.FRAME_WIDTH;
        for (int j = 0; j < data.footPrints.size(); j++) {
            float point = data.footPrints.get(j);
            // Trim values are divided by speed so they compare in the same units as footprints.
            // For example, trimIn 1000 at speed 2 skips points below 500.
            if (point < data.trimIn / data.speed) {
                continue;
            }
            // Only points before the end of the crop are displayed in the timeline
            if (point > (data.originLength - data.trimOut) / data.speed) {
                continue;
            }
            // Rebases the point so the trim-in position lands at startRealX. For example, point
            // 800 with a trim-in of 500 becomes 300 and is drawn at 300 * intervalRatio +
            // startRealX.
            point -= data.trimIn / data.speed;
            float currentPointX = (float) (point * intervalRatio + startRealX);
            canvas.drawPoint(currentPointX, CENTER_Y, pointPaint);
        }
    }

    private void init(Context context) {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(LINE_WIDTH);
        linePaint.setColor(LINE_COLOR);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeWidth(POINT_SIZE);
        pointPaint.setColor(POINT_COLOR);
        // A round cap makes drawPoint render a dot whose diameter equals the POINT_SIZE stroke
        // width.
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            ThumbLineData.ThumbLineLocation data = dataList.get(i);
            drawLine(canvas, data);
            drawPoint(canvas, data);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is replaced: the width is realWidth from upDateData (0 until
        // data arrives), and the height is fixed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = realWidth;
        int selfHeight = VIEW_HEIGHT;
        setMeasuredDimension(selfWidth, selfHeight);
    }

    public void upDateData(List<ThumbLineData.ThumbLineLocation> data, double intervalRatio) {
        dataList = data;
        this.intervalRatio = intervalRatio;
        // Null or empty data only triggers a redraw; realWidth keeps its previous value.
        if (data == null || data.isEmpty()) {
            invalidate();
            return;
        }
        // lastTime becomes the largest end time, so the width reaches the furthest segment.
        // Shifting FRAME_WIDTH left by one adds a margin on both sides; for example, 500 px plus 2
        // × 20 gives 540.
        long lastTime = 0;
        for (int i = 0; i < dataList.size(); i++) {
            lastTime = Math.max(lastTime, dataList.get(i).end);
        }
        realWidth = (int) (TimeLineUtil.timeToX(lastTime, intervalRatio) + (TrackData.FRAME_WIDTH << 1));
        requestLayout();
    }

    /**
     * Pass true after the width changes so the view is measured again; false only redraws.
     */
    public void updateDraw(boolean needRequest) {
        if (needRequest) {
            requestLayout();
        } else {
            invalidate();
        }
    }

}
