package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;

final class ThumbnailCallbackAdapter implements HVEThumbnailCallback {
    public final ThumbnailManager.ThumbnailTask task;

    public ThumbnailCallbackAdapter(ThumbnailManager.ThumbnailTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess() {
        // Success marks the task cancelled, stops the extractor if present, and asks every
        // request's worker for the frames left.
        task.cancelled = true;
        if (task.frameExtractor != null) {
            task.frameExtractor.interrupt();
        }

        for (ThumbnailManager.ThumbnailRequest request : task.requests) {
            request.worker.requestFrame();
        }
    }

    @Override
    public void onImagePathAvailable(String imagePath, long thumbnailTimestamp) {
        // Each image path is queued with its timestamp, then the workers are asked to deliver it.
        ThumbnailManager.PendingTag tag = new ThumbnailManager.PendingTag();
        tag.tag = imagePath;
        tag.timestamp = thumbnailTimestamp;
        task.pendingTags.add(tag);

        for (ThumbnailManager.ThumbnailRequest request : task.requests) {
            request.worker.requestFrame();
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
