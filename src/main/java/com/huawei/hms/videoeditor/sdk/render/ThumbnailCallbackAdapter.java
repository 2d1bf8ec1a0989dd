package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;

final class ThumbnailCallbackAdapter implements HVEThumbnailCallback {
    public final ThumbnailLoader.ThumbnailTask task;

    public ThumbnailCallbackAdapter(ThumbnailLoader.ThumbnailTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // Success marks the task cancelled, releases the extractor if present, and pauses every
        // request's worker.
        task.cancelled = true;
        if (task.frameExtractor != null) {
            task.frameExtractor.release();
        }

        for (ThumbnailLoader.ThumbnailRequest request : task.requests) {
            request.worker.pause();
        }
    }

    @Override
    public void onImagePathAvailable(String imagePath, long thumbnailTimestamp) {
        // Each image path is queued with its timestamp before the workers are paused.
        ThumbnailLoader.PendingTag tag = new ThumbnailLoader.PendingTag();
        tag.tag = imagePath;
        tag.timestamp = thumbnailTimestamp;
        task.pendingTags.add(tag);

        for (ThumbnailLoader.ThumbnailRequest request : task.requests) {
            request.worker.pause();
        }
    }

    /**
     * Bitmap and failure callbacks are ignored.
     */
    @Override
    public void onImageAvailable(Bitmap bitmap, long thumbnailTimestamp) {

    }

    @Override
    public void onFail(String errorCode, Exception e) {

    }
}
