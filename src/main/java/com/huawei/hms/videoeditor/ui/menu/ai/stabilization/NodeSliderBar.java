/*
 * Custom view that draws a horizontal track with MAX_LEVEL + 1 nodes and a round thumb, and keeps
 * progress as a whole level. startX, trackWidth and xOf turn a level into an x position. moveTo
 * does the reverse and turns a touch x into the nearest level. onDraw and the touch handling both
 * use these helpers. Within a touch, ACTION_DOWN records the starting level, every event moves the
 * thumb, and release compares the final level with the starting one.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.stabilization;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider that stops on whole levels 0 to {@link #MAX_LEVEL}, one node a level. Dragging reports
 * each level passed (OnProcessChangedListener.onProcessChanged); letting go reports the level chosen
 * (onActionChanged) when it differs from the one the touch started on.
 */
public class NodeSliderBar extends View {
    public static final int MAX_LEVEL = 10;

    /**
     * Both radii are in dp and are multiplied by density wherever they are drawn or used for
     * layout.
     */
    private static final float NODE_RADIUS = 4f;

    private static final float THUMB_RADIUS = 10f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Stays within 0 to MAX_LEVEL, because setProgress and moveTo both clamp it.
     */
    private int progress;

    /**
     * The level at ACTION_DOWN, compared with the level at release to decide whether
     * onActionChanged fires.
     */
    private int touchStartProgress;

    private float density;

    private OnProcessChangedListener onProcessChangedListener;

    private TouchListener touchListener;

    public NodeSliderBar(Context context) {
        this(context, null);
    }

    public NodeSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#66FFFFFF"));
        linePaint.setStrokeWidth(2 * density);
        activePaint.setColor(Color.parseColor("#FF2A5BD7"));
        activePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnProcessChangedListener(OnProcessChangedListener listener) {
        onProcessChangedListener = listener;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int level) {
        // Clamps and redraws but calls no listener. For example, 12 becomes 10 and -3 becomes 0.
        progress = Math.max(0, Math.min(MAX_LEVEL, level));
        invalidate();
    }

    private float startX() {
        // The track is inset by one thumb radius so that the thumb at level 0 or MAX_LEVEL stays
        // inside the view.
        return getPaddingLeft() + THUMB_RADIUS * density;
    }

    private float trackWidth() {
        // The distance between the thumb centres at the two ends. It can be zero or negative
        // before layout or in a very narrow view.
        return getWidth() - getPaddingRight() - THUMB_RADIUS * density - startX();
    }

    private float xOf(int level) {
        // Float arithmetic because trackWidth is a float. With startX 30 and trackWidth 200, level
        // 3 gives 30 + 200 * 3 / 10 = 90.
        return startX() + trackWidth() * level / MAX_LEVEL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is three thumb radii plus the vertical padding; width comes from the measure
        // spec.
        int height = (int) (THUMB_RADIUS * 3 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
            resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(startX(), y, xOf(MAX_LEVEL), y, linePaint);
        // The active line is drawn over the grey one up to the thumb. Nodes at or below progress
        // take the active colour, and the thumb is drawn last so it sits on top.
        canvas.drawLine(startX(), y, xOf(progress), y, activePaint);
        for (int level = 0; level <= MAX_LEVEL; level++) {
            canvas.drawCircle(xOf(level), y, NODE_RADIUS * density, level <= progress ? activePaint : linePaint);
        }
        canvas.drawCircle(xOf(progress), y, THUMB_RADIUS * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to other views. This check also keeps moveTo from
        // dividing by a zero or negative width.
        if (!isEnabled() || trackWidth() <= 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a parent, such as a scrolling container, from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchStartProgress = progress;
                if (touchListener != null) {
                    touchListener.isTouch(true);
                }
                // A plain tap moves the thumb straight to the nearest node.
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release position counts as well. ACTION_CANCEL takes the same path, so a
                // cancelled gesture can still commit a level.
                moveTo(event.getX());
                if (touchListener != null) {
                    touchListener.isTouch(false);
                }
                // A drag that comes back to its starting level reports nothing here, even though
                // onProcessChanged fired on the way.
                if (progress != touchStartProgress && onProcessChangedListener != null) {
                    onProcessChangedListener.onActionChanged(progress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // Rounds to the nearest level. With startX 30 and trackWidth 200, x = 95 gives 65 / 200 *
        // 10 = 3.25, which becomes 3. Touches past either end give values below 0 or above 10, and
        // the next line clamps them.
        int level = Math.round((x - startX()) / trackWidth() * MAX_LEVEL);
        level = Math.max(0, Math.min(MAX_LEVEL, level));
        // Only a change of level redraws and notifies. A fast move from 2 to 7 in one event
        // reports 7 once.
        if (level != progress) {
            progress = level;
            invalidate();
            if (onProcessChangedListener != null) {
                onProcessChangedListener.onProcessChanged(level);
            }
        }
    }

    public interface OnProcessChangedListener {
        void onProcessChanged(int level);

        void onActionChanged(int progress);
    }

    public interface TouchListener {
        void isTouch(boolean isTouch);
    }
}
