package com.huawei.hms.videoeditor.ui.mediacrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over the shown picture: the frame stays inside the picture's bounds, its corners are dragged to
 * resize it and its inside to move it. The picture outside the frame is dimmed.
 */
public class CropFrameView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint coverPaint = new Paint();

    private final RectF bounds = new RectF();

    private final RectF frame = new RectF();

    private final float handle;

    private int dragCorner = -1;

    private boolean dragFrame;

    private float lastX;

    private float lastY;

    public CropFrameView(Context context) {
        this(context, null);
    }

    public CropFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        handle = 24 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        coverPaint.setColor(0x99000000);
    }

    /**
     * Where the picture is shown in this view; the frame is reset to the whole picture.
     */
    public void setImageBounds(RectF imageBounds) {
        bounds.set(imageBounds);
        frame.set(imageBounds);
        invalidate();
    }

    /**
     * The frame relative to the picture, each edge from 0 to 1 (top-left origin).
     */
    public RectF getRelativeFrame() {
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        return new RectF((frame.left - bounds.left) / bounds.width(), (frame.top - bounds.top) / bounds.height(),
            (frame.right - bounds.left) / bounds.width(), (frame.bottom - bounds.top) / bounds.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), frame.top, coverPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), coverPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, coverPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, coverPaint);
        canvas.drawRect(frame, framePaint);
    }

    // corners: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
    private int findCorner(float x, float y) {
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top}, {frame.left, frame.bottom},
            {frame.right, frame.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= handle && Math.abs(y - corners[i][1]) <= handle) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = findCorner(x, y);
                dragFrame = dragCorner < 0 && frame.contains(x, y);
                lastX = x;
                lastY = y;
                return dragCorner >= 0 || dragFrame;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner >= 0) {
                    moveCorner(x, y);
                } else if (dragFrame) {
                    float dx = Math.max(bounds.left - frame.left, Math.min(bounds.right - frame.right, x - lastX));
                    float dy = Math.max(bounds.top - frame.top, Math.min(bounds.bottom - frame.bottom, y - lastY));
                    frame.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragCorner = -1;
                dragFrame = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveCorner(float x, float y) {
        float min = handle * 2;
        if (dragCorner == 0 || dragCorner == 2) {
            frame.left = Math.max(bounds.left, Math.min(frame.right - min, x));
        } else {
            frame.right = Math.min(bounds.right, Math.max(frame.left + min, x));
        }
        if (dragCorner == 0 || dragCorner == 1) {
            frame.top = Math.max(bounds.top, Math.min(frame.bottom - min, y));
        } else {
            frame.bottom = Math.min(bounds.bottom, Math.max(frame.top + min, y));
        }
    }
}
