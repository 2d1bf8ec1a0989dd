/*
 * Track view that fills its clipped content with a flat background color. When unselected, it
 * insets and rounds that clip, leaving a small gap between neighbouring clips. drawAnimInOut draws
 * the enter and leave animation bars as stretched nine-patch arrows whose lengths follow the
 * animation durations.
 */
package com.huawei.hms.videoeditor.ui.track.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.track.data.TrackData;
import com.huawei.hms.videoeditor.ui.track.view.utils.TimeLineUtil;

public class ChildBaseTrackView<T extends TrackData> extends BaseTrackView<T> {
    /**
     * Top and bottom are shared by both arrows, and each branch sets its own left and right.
     */
    public RectF arrowRect;

    public Bitmap leftArrow;

    public Bitmap rightArrow;

    public int viewBgColor;

    public ChildBaseTrackView(Context context, T trackData) {
        super(context, trackData);
        // Runs after the base constructor, which has already built the shared paints and paths.
        init(context, trackData);
    }

    private void init(Context context, T data) {
        arrowRect = new RectF();
        // Transparent until a subclass sets a color.
        viewBgColor = Color.TRANSPARENT;
    }

    @Override
    public void drawViewContent(Canvas canvas) {
        canvas.drawColor(viewBgColor);
    }

    @Override
    public void dealClipPath() {
        // Selected clips get no inset and square corners, so content meets the white handles.
        // Unselected ones shrink by ASSET_MARGIN per side and use radius BORDER_CONNER / 2.
        int margin = mTrackData.isSelected ? 0 : ASSET_MARGIN;
        RectF rectF = new RectF(TrackData.FRAME_WIDTH + margin, 0,
            TrackData.FRAME_WIDTH + mTrackData.realWidth - margin, mTrackData.viewHeight);
        float radius = mTrackData.isSelected ? 0 : BORDER_CONNER >> 1;
        showPath.reset();
        showPath.addRoundRect(rectF, radius, radius, Path.Direction.CW);
    }

    /**
     * Draw animation in and out.
     *
     * @param canvas canvas
     * @param data data
     */
    public void drawAnimInOut(Canvas canvas, @NonNull T data) {
        // Bars are 4 dp tall, with their top 10 dp above the view bottom.
        arrowRect.top = getHeight() - SizeUtils.dp2Px(10.0f);
        arrowRect.bottom = arrowRect.top + SizeUtils.dp2Px(4.0f);
        if (data.enterAnimationDuration > 0) {
            if (leftArrow == null || leftArrow.isRecycled()) {
                leftArrow = BitmapFactory.decodeResource(getResources(),
                    R.drawable.left_arrow);
                // Listed in allBitmaps so the base class recycles it on detach.
                allBitmaps.add(leftArrow);
            }
            arrowRect.left = TrackData.FRAME_WIDTH;
            // The length is the duration converted to pixels with the clip's own interval ratio.
            int animW = (int) TimeLineUtil.timeToX(data.enterAnimationDuration, data.intervalRatio);
            arrowRect.right = arrowRect.left + animW;
            // NinePatch stretches the arrow image across the full length of arrowRect.
            new NinePatch(leftArrow, leftArrow.getNinePatchChunk(), null).draw(canvas, arrowRect);
        }

        if (data.leaveAnimationDuration > 0) {
            if (rightArrow == null || rightArrow.isRecycled()) {
                rightArrow = BitmapFactory.decodeResource(getResources(),
                    R.drawable.right_arrow);
                allBitmaps.add(rightArrow);
            }
            // The leave bar is anchored at the right handle and grows leftwards.
            arrowRect.right = getWidth() - TrackData.FRAME_WIDTH;
            int animW = (int) TimeLineUtil.timeToX(data.leaveAnimationDuration, data.intervalRatio);
            arrowRect.left = arrowRect.right - animW;
            new NinePatch(rightArrow, rightArrow.getNinePatchChunk(), null).draw(canvas, arrowRect);
        }
    }
}
