/*
 * Draws a filmstrip of the video lane. init stores the lane; once the view has a size,
 * requestFrames splits the width into square cells and asks the clip under each cell's time for a
 * thumbnail. onFrame puts each arriving bitmap into its cell and redraws. requestFrames calls
 * destroy first, so a second init replaces the strip.
 */
package com.huawei.hms.videoeditor.ui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;

import java.util.ArrayList;
import java.util.List;

/**
 * The whole video lane drawn across the view's width as a strip of frames, one cell per view height, each frame
 * taken from the clip at that cell's time on the timeline.
 */
public class AiTrackView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * requested and callbacks are parallel lists: entry i of each belongs to one request, and
     * destroy pairs them up to cancel it.
     */
    private final List<HVEVideoAsset> requested = new ArrayList<>();

    private final List<HmcThumbnailCallback> callbacks = new ArrayList<>();

    private HVEVideoLane videoLane;

    private Bitmap[] cells = new Bitmap[0];

    public AiTrackView(Context context) {
        this(context, null);
    }

    public AiTrackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    /**
     * Shows the lane's frames; they are requested once the view has a size.
     */
    public void init(HVEVideoLane lane) {
        videoLane = lane;
        if (getWidth() > 0 && getHeight() > 0) {
            requestFrames();
        } else {
            // Before layout the size is zero, so the request is posted to a later pass of the UI
            // thread.
            post(this::requestFrames);
        }
    }

    private void requestFrames() {
        destroy();
        if (videoLane == null || getWidth() <= 0 || getHeight() <= 0 || videoLane.getDuration() <= 0) {
            return;
        }
        // Cells are as wide as the view is high. Width 1000 and height 120 give ceil(8.33) = 9
        // cells, and the last one runs past the right edge.
        int count = Math.max(1, (int) Math.ceil(getWidth() / (double) getHeight()));
        cells = new Bitmap[count];
        long duration = videoLane.getDuration();
        for (int i = 0; i < count; i++) {
            // Cell i samples the lane at i/count of its length. With 9 cells over 9000 ms, cell 3
            // asks for 3000 ms.
            long time = duration * i / count;
            for (HVEAsset asset : videoLane.getAssets()) {
                if (asset instanceof HVEVideoAsset && time >= asset.getStartTime() && time < asset.getEndTime()) {
                    HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
                    final int cell = i;
                    HmcThumbnailCallback callback = (bitmap, sampleTime) -> onFrame(cell, bitmap);
                    callbacks.add(callback);
                    requested.add(videoAsset);
                    // Timeline time becomes time in the source. A clip placed at 2000 ms and
                    // trimmed in by 500 ms gives 500 + 3000 - 2000 = 1500 ms.
                    videoAsset.getThumbNails(videoAsset.getTrimIn() + time - asset.getStartTime(), callback);
                    break;
                }
            }
        }
        invalidate();
    }

    private synchronized void onFrame(int cell, Bitmap bitmap) {
        // The bound check drops frames whose cell no longer exists, such as after destroy empties
        // the array. postInvalidate is used because this may run off the UI thread.
        if (cell < cells.length) {
            cells[cell] = bitmap;
            postInvalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getHeight();
        Rect dst = new Rect();
        for (int i = 0; i < cells.length; i++) {
            dst.set(i * size, 0, (i + 1) * size, size);
            if (cells[i] != null && !cells[i].isRecycled()) {
                canvas.drawBitmap(cells[i], null, dst, paint);
            } else {
                // A cell with no frame yet, or no clip at its time, is drawn as a grey block inset
                // one pixel on each side.
                canvas.drawRect(dst.left + 1, dst.top, dst.right - 1, dst.bottom, paint);
            }
        }
    }

    /**
     * Stops the frame requests still pending.
     */
    public synchronized void destroy() {
        for (int i = 0; i < requested.size(); i++) {
            requested.get(i).clearThumbNailTasks(callbacks.get(i));
        }
        requested.clear();
        callbacks.clear();
        cells = new Bitmap[0];
    }
}
