/*
 * Draws a translucent dark mask over the whole view except for a centred rectangle, and outlines
 * that rectangle with a thin white border. The mask is a path made of the full view bounds plus
 * the rectangle wound the opposite way, so the rectangle is cut out as a hole. setRect sets the
 * hole's size around the view centre. onSizeChanged recomputes the centre and reapplies the last
 * size.
 */
package com.huawei.hms.videoeditor.ui.mediacrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class TemplateCorpCoverView extends View {
    private static final String TAG = "TemplateVideoView";

    private static final int BORDER_COLOR = 0xFFFFFFFF;

    private static final int MASK_COLOR = 0x80181818;

    private static final int BORDER_WIDTH = SizeUtils.dp2Px(1.0F);

    private Paint borderPaint;

    /**
     * Half the view's width and height, computed in onSizeChanged.
     */
    private int centerX;
    private int centerY;

    private RectF centerRect;

    private Path maskPath;

    /**
     * Both stay 0 until setRect is given a size; while either is 0 or less, onDraw draws nothing
     * visible.
     */
    private int rectWidth;
    private int rectHeight;

    public TemplateCorpCoverView(Context context) {
        this(context, null);
    }

    public TemplateCorpCoverView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateCorpCoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStrokeWidth(BORDER_WIDTH);

        centerRect = new RectF();

        maskPath = new Path();
    }
    private void resetMaskPath() {
        maskPath.reset();
        // The outer rectangle is twice the centre, which is the view size rounded down to an even
        // number (width 1081 gives centerX 540, so 1080). Under the path's default winding fill,
        // the opposite direction of the inner rectangle makes it a hole.
        maskPath.addRect(0, 0, centerX << 1, centerY << 1, Path.Direction.CW);
        maskPath.addRect(centerRect, Path.Direction.CCW);
    }
    @Override
    public void onDraw(Canvas canvas) {
        if (rectWidth <= 0 || rectHeight <= 0) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }


        // The clip is saved and restored so that the border drawn afterwards is not clipped to the
        // mask.
        canvas.save();
        canvas.clipPath(maskPath);

        canvas.drawColor(MASK_COLOR);
        canvas.restore();

        canvas.drawRect(centerRect, borderPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // centerRect is positioned in setRect, which is repeated here with the new centre.
        centerX = w >> 1;
        centerY = h >> 1;
        SmartLog.d(TAG, "onSizeChanged" + " : centerX = " + centerX + " , centerY = " + centerY);
        setRect(rectWidth, rectHeight);
    }


    /**
     * Integer halving drops odd pixels. For a 1080x1920 view, setRect(600, 400) gives left 240,
     * right 840, top 760 and bottom 1160, and a width of 601 still yields 600. If this is called
     * before layout, the centre is 0 until onSizeChanged reapplies it.
     */
    public void setRect(int width, int height) {
        rectWidth = width;
        rectHeight = height;
        int halfRectWidth = width >> 1;
        int halfRectHeight = height >> 1;
        centerRect.top = centerY - halfRectHeight;
        centerRect.bottom = centerY + halfRectHeight;
        centerRect.left = centerX - halfRectWidth;
        centerRect.right = centerX + halfRectWidth;
        SmartLog.d(TAG, "setRect : rectWidth = " + width + " , rectHeight = "  + height);
        resetMaskPath();
        invalidate();
    }

}
