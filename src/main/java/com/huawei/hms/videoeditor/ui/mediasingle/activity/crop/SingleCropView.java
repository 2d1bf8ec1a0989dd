/*
 * Draws the trim frame and reports handle drags. Each draw reads the asset's trim-in and trim-out,
 * dims what lies outside them and places the handles. A touch-down on a handle starts a drag and
 * calls isInCut. Each move becomes a millisecond offset, clamped so neither trim goes below 0 and
 * at least MIN_DURATION remains, and is passed to cut. Up or cancel calls cutComplete. The frame
 * moves only when the listener changes the asset's trims, because redraws read them back from the
 * asset.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.activity.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;

/**
 * The trim frame over the single-video track. The track shows the whole source; the left and right handles stand at
 * the asset's trim-in and trim-out, and dragging one trims the asset through the listener.
 */
public class SingleCropView extends View {
    /**
     * The shortest length a trim may leave, in ms.
     */
    private static final long MIN_DURATION = 1000L;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint coverPaint = new Paint();

    /**
     * 16dp, reserved on each side, so the timeline spans the width minus two handles.
     */
    private final float handleWidth;

    private HVEVideoAsset videoAsset;

    private CutVideoResult cutVideoListener;

    /**
     * The handle being dragged, or null when no drag is under way.
     */
    private CutType dragType;

    /**
     * Moves are applied as deltas from this last x.
     */
    private float lastX;

    public SingleCropView(Context context) {
        this(context, null);
    }

    public SingleCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handleWidth = 16 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        coverPaint.setColor(0x99000000);
    }

    public void setCutVideoListener(CutVideoResult listener) {
        cutVideoListener = listener;
    }

    public void init(HVEVideoAsset asset) {
        videoAsset = asset;
        invalidate();
    }

    public void onRefreshCropView(Activity activity) {
        requestLayout();
        invalidate();
    }

    private float trackWidth() {
        // At least 1, so an unlaid view (width 0) does not cause a division by zero or a negative
        // span.
        return Math.max(1f, getWidth() - 2 * handleWidth);
    }

    private float timeToX(long time) {
        // For example, a track of 1000 px, a source of 10000 ms and a time of 2500 give 16 + 250 =
        // 266 px at density 1. The Math.max guards against a zero-length source.
        return handleWidth + trackWidth() * time / Math.max(1L, videoAsset.getOriginLength());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (videoAsset == null) {
            return;
        }
        float left = timeToX(videoAsset.getTrimIn());
        // trimOut is measured back from the source's end, so the right edge sits at originLength -
        // trimOut.
        float right = timeToX(videoAsset.getOriginLength() - videoAsset.getTrimOut());
        canvas.drawRect(0, 0, left, getHeight(), coverPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), coverPaint);
        canvas.drawRect(left, 0, right, getHeight(), framePaint);
        // Both handles are drawn outside the frame: the left one just before it and the right one
        // just after it.
        canvas.drawRect(left - handleWidth, 0, left, getHeight(), handlePaint);
        canvas.drawRect(right, 0, right + handleWidth, getHeight(), handlePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (videoAsset == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragType = findHandle(event.getX());
                if (dragType == null) {
                    // Returning false for a down away from the handles means this view receives no
                    // further events of that gesture.
                    return false;
                }
                lastX = event.getX();
                if (cutVideoListener != null) {
                    cutVideoListener.isInCut(dragType);
                }
                // Keeps a scrolling parent from taking the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragType != null) {
                    drag(event.getX() - lastX);
                    lastX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragType != null && cutVideoListener != null) {
                    cutVideoListener.cutComplete(dragType);
                }
                dragType = null;
                return true;
            default:
                return true;
        }
    }

    private CutType findHandle(float x) {
        float left = timeToX(videoAsset.getTrimIn());
        float right = timeToX(videoAsset.getOriginLength() - videoAsset.getTrimOut());
        // Hit areas reach one extra handle width beyond each drawn handle and one handle width
        // into the frame.
        if (x >= left - 2 * handleWidth && x <= left + handleWidth) {
            return CutType.TRIM_IN;
        }
        if (x >= right - handleWidth && x <= right + 2 * handleWidth) {
            return CutType.TRIM_OUT;
        }
        return null;
    }

    /**
     * Turns a drag of dx pixels into a trim offset: a positive offset trims more, a negative one gives back.
     */
    private void drag(float dx) {
        long origin = videoAsset.getOriginLength();
        // For example, a 10 px drag on a 1000 px track over a 10000 ms source gives 100 ms; the
        // cast truncates toward zero.
        long delta = (long) (dx / trackWidth() * origin);
        long trimIn = videoAsset.getTrimIn();
        long trimOut = videoAsset.getTrimOut();
        long offset;
        if (dragType == CutType.TRIM_IN) {
            // For example, with origin 10000, trimIn 2000 and trimOut 3000, the offset lies
            // between -2000 and 10000 - 3000 - 1000 - 2000 = 4000.
            offset = Math.max(-trimIn, Math.min(delta, origin - trimOut - MIN_DURATION - trimIn));
        } else {
            // Dragging the right handle rightwards (positive dx) lowers trimOut, so the delta is
            // negated before the same clamping is applied.
            offset = Math.max(-trimOut, Math.min(-delta, origin - trimIn - MIN_DURATION - trimOut));
        }
        // Drags that the clamping reduces to 0 are not reported.
        if (offset == 0 || cutVideoListener == null) {
            return;
        }
        cutVideoListener.cut(offset, dragType);
        invalidate();
    }

    public enum CutType {
        TRIM_IN,
        TRIM_OUT
    }

    public interface CutVideoResult {
        void cutComplete(CutType type);

        void isInCut(CutType type);

        /**
         * point is the clamped offset in ms: positive trims more and negative gives time back.
         */
        void cut(long point, CutType type);
    }
}
