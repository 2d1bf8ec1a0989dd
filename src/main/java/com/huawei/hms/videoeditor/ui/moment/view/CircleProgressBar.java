/*
 * Draws a circular progress indicator: a translucent grey filled disc, a thin faint full ring and
 * a white arc that grows clockwise from the top in proportion to progress over maxProgress. For
 * example, progress 25 of 100 sweeps 90 degrees starting at -90, which is twelve o'clock.
 * onMeasure stores the view size in mWidth and mHeight, and onDraw reads them for the disc radius
 * and arc bounds, so drawing depends on a measure pass having run first. setProgress stores the
 * value and requests a redraw, while setMaxProgress only stores the new maximum.
 */
package com.huawei.hms.videoeditor.ui.moment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;

/**
 * CircleProgressBar
 *
 */
public class CircleProgressBar extends View {
    /**
     * Denominator of the sweep fraction in onDraw; neither setter checks progress against it.
     */
    private long maxProgress = 100;
    private long progress = 0;

    private final int progressStrokeWidth;
    private final int marxArcStrokeWidth;

    private final RectF oval;
    private final Paint mBgPaint;
    private final Paint mStrokePaint;
    private final Paint mArcPaint;

    /**
     * Written only by onMeasure and read by onDraw; both stay 0 until the view has been measured.
     */
    private int mWidth;
    private int mHeight;

    /**
     * A constructor
     *
     * @param context context
     * @param attrs attributeSet, AttributeSet of AttributeSet
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressStrokeWidth = SizeUtils.dp2Px(context, 1.0F);
        marxArcStrokeWidth = SizeUtils.dp2Px(context, 2.0F);
        oval = new RectF();

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setARGB(127,72,72,72);
        mBgPaint.setStyle(Paint.Style.FILL);

        mStrokePaint = new Paint();
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setARGB(51,225, 225, 225);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(progressStrokeWidth);

        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setColor(Color.WHITE);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(marxArcStrokeWidth);
    }

    /**
     * onDraw
     *
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc is centred with radius half the width, e.g. 120px wide gives centre x 60 and
        // radius 60; the height is used only for the centre y.
        int halfWidth = mWidth / 2;
        int halfHeight = mHeight / 2;
        canvas.drawCircle(halfWidth, halfHeight, halfWidth, mBgPaint);
        //Define left, top, right, bottom
        // according to the view size to make the arc be just inside this view
        oval.left = (marxArcStrokeWidth >> 1);
        // Half the arc stroke, e.g. a 2dp stroke at density 3 is 6px, so each edge moves in by 3px
        // to match the stroke centred on the oval outline.
        oval.top = (marxArcStrokeWidth >> 1);
        oval.right = mWidth - (marxArcStrokeWidth >> 1);
        oval.bottom = mHeight - (marxArcStrokeWidth >> 1);
        // Draw background canvas
        canvas.drawArc(oval, -90, 360, false, mStrokePaint);
        // Draw progress canvas
        canvas.drawArc(oval, -90, (float) progress / maxProgress * 360, false, mArcPaint);
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHight = MeasureSpec.getMode(heightMeasureSpec);
        // Set default size
        int defaultSize = (int) (getResources().getDisplayMetrics().density) * 4;
        // The cast applies before the multiply, so density 2.75 gives 2 * 4 = 8px; this default
        // replaces the spec size when it is 0 or the mode is not EXACTLY, so wrap_content also
        // gets it.
        if (mWidth == 0 || modeWidth != MeasureSpec.EXACTLY) {
            mWidth = defaultSize;
        }
        if (mHeight == 0 || modeHight != MeasureSpec.EXACTLY) {
            mHeight = defaultSize;
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * setProgress
     *
     * @param progress progress
     */
    public void setProgress(long progress) {
        // No clamping is done, so the value goes straight into the sweep and callers keep it
        // within 0..maxProgress for a partial arc.
        this.progress = progress;
        //Update widget only for main thread
        invalidate();
    }

    public long getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(long maxProgress) {
        // No invalidate here; the new maximum only shows at the next draw, such as after the next
        // setProgress.
        this.maxProgress = maxProgress;
    }
}
