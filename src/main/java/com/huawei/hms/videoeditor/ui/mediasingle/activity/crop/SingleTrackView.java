/*
 * Shows ten thumbnails spread evenly over the whole source. setVideoAsset resets the slots and
 * asks the asset for frames at a fixed step. onThumbnail places each incoming bitmap in the slot
 * nearest its sample time and schedules a redraw. onDraw centre-crops every slot that has a usable
 * bitmap into one of ten equal cells. Pending requests are cancelled through the same callback
 * object on switching assets and in release.
 */
package com.huawei.hms.videoeditor.ui.mediasingle.activity.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailCallback;

/**
 * The thumbnails of the whole (untrimmed) source of the single video, side by side across the view.
 */
public class SingleTrackView extends View {
    private static final int THUMBNAIL_COUNT = 10;

    /**
     * Slots are indexed by sample time divided by the step; they stay null until a bitmap arrives.
     */
    private final Bitmap[] thumbnails;

    private final Rect src = new Rect();

    private final RectF dst = new RectF();

    private HVEVideoAsset videoAsset;

    /**
     * One callback instance, so clearThumbNailTasks is given the same object that getThumbNails
     * was given.
     */
    private final HmcThumbnailCallback thumbnailCallback = this::onThumbnail;

    public SingleTrackView(Context context) {
        this(context, null);
    }

    public SingleTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbnails = new Bitmap[THUMBNAIL_COUNT];
    }

    public void setVideoAsset(HVEVideoAsset asset) {
        if (videoAsset != null) {
            // Clears the previous asset's requests made with this callback before switching
            // assets.
            videoAsset.clearThumbNailTasks(thumbnailCallback);
        }
        videoAsset = asset;
        Arrays.fill(thumbnails, null);
        requestThumbnails();
        invalidate();
    }

    private void requestThumbnails() {
        if (videoAsset == null) {
            return;
        }
        long length = videoAsset.getOriginLength();
        // For example, a 10000 ms source gives a step of 1000, with requests from 0 to 9000.
        // Math.max keeps the step at least 1 for sources shorter than 10 ms.
        long step = Math.max(1L, length / THUMBNAIL_COUNT);
        videoAsset.getThumbNails(0L, step * (THUMBNAIL_COUNT - 1), step, thumbnailCallback);
    }

    private void onThumbnail(Bitmap bitmap, long sampleTime) {
        if (videoAsset == null || bitmap == null) {
            return;
        }
        long step = Math.max(1L, videoAsset.getOriginLength() / THUMBNAIL_COUNT);
        // Rounds to the nearest slot and clamps it into 0 to 9. For example, a sample at 4980 ms
        // with a step of 1000 lands in slot 5.
        int index = (int) Math.min(THUMBNAIL_COUNT - 1, Math.max(0L, Math.round((double) sampleTime / step)));
        thumbnails[index] = bitmap;
        // postInvalidate rather than invalidate, because it can be called from any thread the
        // callback arrives on.
        postInvalidate();
    }

    public void onRefreshTrackView(Activity activity) {
        requestLayout();
        invalidate();
    }

    public void release() {
        if (videoAsset != null) {
            videoAsset.clearThumbNailTasks(thumbnailCallback);
            videoAsset = null;
        }
        Arrays.fill(thumbnails, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / THUMBNAIL_COUNT;
        for (int i = 0; i < THUMBNAIL_COUNT; i++) {
            Bitmap bitmap = thumbnails[i];
            // Empty slots and recycled bitmaps leave their cells blank.
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // Centre-crop each thumbnail into its cell.
            float scale = Math.max(cell / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            // For example, a 108x60 cell and a 320x180 bitmap give scale = max(0.3375, 0.333) =
            // 0.3375. The source area is then 320x177, starting 1 px from the top.
            int w = (int) (cell / scale);
            int h = (int) (getHeight() / scale);
            int left = (bitmap.getWidth() - w) / 2;
            int top = (bitmap.getHeight() - h) / 2;
            src.set(left, top, left + w, top + h);
            dst.set(i * cell, 0, (i + 1) * cell, getHeight());
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }
}
