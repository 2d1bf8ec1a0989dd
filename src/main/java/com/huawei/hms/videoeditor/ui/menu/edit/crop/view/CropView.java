package com.huawei.hms.videoeditor.ui.menu.edit.crop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the shown video: it stays inside the video's bounds in this view, its corners are dragged to
 * resize it and its inside to move it; outside the frame the video is dimmed.
 */
public class CropView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint coverPaint = new Paint();

    private final RectF bound = new RectF();

    private final RectF crop = new RectF();

    private final float handle;

    private float aspectRatio;

    private int dragCorner = -1;

    private boolean dragFrame;

    private float lastX;

    private float lastY;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = 24 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        coverPaint.setColor(0x99000000);
    }

    /**
     * Sets where the video is shown in this view and the frame in it; a frame that is missing or falls outside the
     * bounds becomes the whole video.
     *
     * @param cropRect the frame, in this view's coordinates
     * @param videoBound where the video is shown, in this view's coordinates
     * @param rotation the shown video's rotation in degrees; the frame and bounds are already in view coordinates
     */
    public void initialize(RectF cropRect, RectF videoBound, int rotation) {
        if (videoBound == null) {
            bound.setEmpty();
            crop.setEmpty();
            invalidate();
            return;
        }
        bound.set(videoBound);
        if (cropRect == null || !bound.contains(cropRect) || cropRect.isEmpty()) {
            crop.set(bound);
        } else {
            crop.set(cropRect);
        }
        invalidate();
    }

    public RectF getCrop() {
        return new RectF(crop);
    }

    public RectF getBound() {
        return new RectF(bound);
    }

    /**
     * Fixes the frame's width to height ratio, the frame becoming the largest of that ratio centred in the bounds; 0
     * frees it and sets the frame to the whole video.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio > 0 ? ratio : 0f;
        crop.set(bound);
        if (aspectRatio > 0 && !bound.isEmpty()) {
            float width = Math.min(bound.width(), bound.height() * aspectRatio);
            float height = width / aspectRatio;
            crop.set(bound.centerX() - width / 2, bound.centerY() - height / 2, bound.centerX() + width / 2,
                bound.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crop.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), crop.top, coverPaint);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), coverPaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, coverPaint);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, coverPaint);
        canvas.drawRect(crop, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (crop.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = findCorner(x, y);
                dragFrame = dragCorner < 0 && crop.contains(x, y);
                lastX = x;
                lastY = y;
                return dragCorner >= 0 || dragFrame;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    moveCorner(x, y);
                } else if (dragFrame) {
                    float dx = Math.max(bound.left - crop.left, Math.min(x - lastX, bound.right - crop.right));
                    float dy = Math.max(bound.top - crop.top, Math.min(y - lastY, bound.bottom - crop.bottom));
                    crop.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                dragCorner = -1;
                dragFrame = false;
                return true;
        }
    }

    /**
     * 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left; -1 when no corner is near.
     */
    private int findCorner(float x, float y) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom},
            {crop.left, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= handle && Math.abs(y - corners[i][1]) <= handle) {
                return i;
            }
        }
        return -1;
    }

    private void moveCorner(float x, float y) {
        float min = 2 * handle;
        float cx = Math.max(bound.left, Math.min(x, bound.right));
        float cy = Math.max(bound.top, Math.min(y, bound.bottom));
        if (dragCorner == 0 || dragCorner == 3) {
            crop.left = Math.min(cx, crop.right - min);
        } else {
            crop.right = Math.max(cx, crop.left + min);
        }
        if (dragCorner == 0 || dragCorner == 1) {
            crop.top = Math.min(cy, crop.bottom - min);
        } else {
            crop.bottom = Math.max(cy, crop.top + min);
        }
        crop.left = Math.max(crop.left, bound.left);
        crop.top = Math.max(crop.top, bound.top);
        crop.right = Math.min(crop.right, bound.right);
        crop.bottom = Math.min(crop.bottom, bound.bottom);
        if (aspectRatio > 0) {
            keepAspectRatio();
        }
    }

    /**
     * Brings the frame back to the fixed ratio, keeping the corner opposite the dragged one in place.
     */
    private void keepAspectRatio() {
        boolean top = dragCorner == 0 || dragCorner == 1;
        float maxHeight = top ? crop.bottom - bound.top : bound.bottom - crop.top;
        float width = crop.width();
        float height = width / aspectRatio;
        if (height > maxHeight) {
            height = maxHeight;
            width = height * aspectRatio;
        }
        if (dragCorner == 0 || dragCorner == 3) {
            crop.left = crop.right - width;
        } else {
            crop.right = crop.left + width;
        }
        if (top) {
            crop.top = crop.bottom - height;
        } else {
            crop.bottom = crop.top + height;
        }
    }
}
