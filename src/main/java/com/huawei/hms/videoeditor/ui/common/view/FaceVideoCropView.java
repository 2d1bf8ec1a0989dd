/*
 * Lets the user pick a span of a video by dragging two handles over a linear time scale.
 * Touch-down takes the nearer handle. Each move clamps that handle so at least a second, or the
 * whole video if it is shorter, stays chosen. The listener hears isInCut on grab, cut on each move
 * and cutResult on release. Touches are refused until init gives a positive duration.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The part of the video to search, chosen over the whole video's width with a handle at each end. Times are in ms:
 * the start, and the length cut off the end.
 */
public class FaceVideoCropView extends View {
    private static final long MIN_SELECTED_TIME = 1000L;

    private static final int HANDLE_NONE = 0;

    private static final int HANDLE_START = 1;

    private static final int HANDLE_END = 2;

    private final Paint shadePaint = new Paint();

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float handleWidth;

    private long duration;

    private long startTime;

    /**
     * This is a length from the end, not an end time: the end handle stands at duration - endClip.
     */
    private long endClip;

    private int dragging = HANDLE_NONE;

    private CutVideoResult cutVideoListener;

    public interface CutVideoResult {
        /**
         * While a handle moves.
         *
         * @param startSize the start of the part chosen
         * @param endTime the length cut off the end
         * @param playProgress where the moved handle stands, in percent of the video
         */
        void cut(long startSize, long endTime, int playProgress);

        /**
         * When the handle is let go.
         */
        void cutResult(long startSize, long endTime);

        /**
         * When a handle is taken.
         */
        void isInCut();
    }

    public FaceVideoCropView(Context context) {
        this(context, null);
    }

    public FaceVideoCropView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        handlePaint.setColor(Color.WHITE);
        handleWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void init(long duration, long start, long endClip) {
        this.duration = duration;
        setLastTrim(start, endClip);
    }

    public void setLastTrim(long start, long endClip) {
        // Only negative values are raised to zero here. Values larger than the duration are kept
        // as given.
        this.startTime = Math.max(0, start);
        this.endClip = Math.max(0, endClip);
        invalidate();
    }

    public void setCutVideoListener(CutVideoResult listener) {
        this.cutVideoListener = listener;
    }

    private float timeToX(long time) {
        float usable = getWidth() - 2 * handleWidth;
        // Maps 0..duration onto the width that lies between a handle's width at each side. With
        // width 1000 and a 36 px handle, time 5000 of 10000 gives 36 + 928 / 2 = 500.
        return duration <= 0 ? handleWidth : handleWidth + usable * time / duration;
    }

    private long xToTime(float x) {
        float usable = getWidth() - 2 * handleWidth;
        if (usable <= 0) {
            return 0;
        }
        // This is the inverse of timeToX, clamped to 0..duration, so a finger past either margin
        // puts the handle at the video's start or end.
        long time = (long) ((x - handleWidth) / usable * duration);
        return Math.max(0, Math.min(duration, time));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = timeToX(startTime);
        float endX = timeToX(duration - endClip);
        // The handles sit outside the chosen span: the start handle ends at startX and the end
        // handle begins at endX, with shade beyond each one.
        canvas.drawRect(0, 0, startX - handleWidth, getHeight(), shadePaint);
        canvas.drawRect(endX + handleWidth, 0, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(startX - handleWidth, 0, startX, getHeight(), handlePaint);
        canvas.drawRect(endX, 0, endX + handleWidth, getHeight(), handlePaint);
        float line = handleWidth / 4;
        canvas.drawRect(startX, 0, endX, line, handlePaint);
        canvas.drawRect(startX, getHeight() - line, endX, getHeight(), handlePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (duration <= 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float startX = timeToX(startTime);
                float endX = timeToX(duration - endClip);
                // The nearer handle wins, and the start handle wins a tie. A handle is taken only
                // within two handle widths of the touch; otherwise the gesture is refused.
                if (Math.abs(x - startX) <= Math.abs(x - endX)) {
                    dragging = Math.abs(x - startX) <= 2 * handleWidth ? HANDLE_START : HANDLE_NONE;
                } else {
                    dragging = Math.abs(x - endX) <= 2 * handleWidth ? HANDLE_END : HANDLE_NONE;
                }
                if (dragging == HANDLE_NONE) {
                    return false;
                }
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (cutVideoListener != null) {
                    cutVideoListener.isInCut();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                long minTime = Math.min(MIN_SELECTED_TIME, duration);
                long time = xToTime(x);
                if (dragging == HANDLE_START) {
                    // With duration 10000 and 2000 cut off the end, the start can go no later than
                    // 7000, so a full second remains.
                    startTime = Math.min(time, duration - endClip - minTime);
                    startTime = Math.max(0, startTime);
                } else if (dragging == HANDLE_END) {
                    // This mirrors the start rule. With start 3000, the end cut is at most 6000,
                    // and a finger past the end gives a cut of 0.
                    endClip = Math.max(0, Math.min(duration - time, duration - startTime - minTime));
                } else {
                    return false;
                }
                invalidate();
                if (cutVideoListener != null) {
                    long handleTime = dragging == HANDLE_START ? startTime : duration - endClip;
                    // Reports the moved handle's place as a percent of the video; an end handle at
                    // 7000 of 10000 reports 70. duration is positive here because of the check at
                    // the top.
                    cutVideoListener.cut(startTime, endClip, (int) (handleTime * 100 / duration));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel always ends the drag, but only a drag that held a handle
                // reports a result.
                if (dragging != HANDLE_NONE && cutVideoListener != null) {
                    cutVideoListener.cutResult(startTime, endClip);
                }
                dragging = HANDLE_NONE;
                return true;
            default:
                // Other actions are accepted only while a handle is held.
                return dragging != HANDLE_NONE;
        }
    }
}
