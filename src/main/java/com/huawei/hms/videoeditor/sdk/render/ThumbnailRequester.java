/*
 * Groups the thumbnail requests made for one video tag through the shared ThumbnailManager, so
 * that releaseAll can release them all at once.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;

import java.util.ArrayList;

/**
 * Requests thumbnails for one video and releases them together.
 */
public final class ThumbnailRequester {
    /**
     * Passed to ThumbnailManager as the path key, so requesters with the same tag share one
     * extraction task.
     */
    private String tag;

    private ArrayList requests = new ArrayList<>();

    /**
     * video requester construction
     * @param tag the tag associate with the video
     */
    public ThumbnailRequester(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the manager's request id. skipBitmapCallback is inverted into setCallBitmapBack, and
     * the config is marked to save its cache.
     */
    public final String requestThumbnail(int height, int width, int spaceTime, long startTime, long endTime, boolean skipBitmapCallback, HVEThumbnailCallback callback) {
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.setStartTime(startTime);
        cacheConfig.setEndTime(endTime);
        cacheConfig.setSpaceTime((long) spaceTime);
        cacheConfig.markSaveCache();
        cacheConfig.setHeight(height);
        cacheConfig.setWidth(width);
        cacheConfig.setCallBitmapBack(!skipBitmapCallback);
        ThumbnailManager.ThumbnailRequest request = ThumbnailManager.getInstance().requestThumbnail(tag, cacheConfig, callback);
        requests.add(request);
        return request.getId();
    }

    public final void releaseAll() {
        for (ThumbnailManager.ThumbnailRequest request : (ArrayList<ThumbnailManager.ThumbnailRequest>)requests) {
            ThumbnailManager.getInstance().releaseRequest(request);
        }
        // Clearing the list lets the requester be reused for new requests.
        requests.clear();
    }
}
