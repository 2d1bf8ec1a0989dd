/*
 * Prepares a thumbnail load for ThumbnailExtractor on a HveCachedPool thread. It creates and
 * stores the per-source cache directory, reads the saved file_db record, turns space_frame into
 * space_time, then hands off to the extractor's load logic.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.io.IOException;
import java.util.HashMap;

final class ThumbnailLoadTask implements Runnable {
    public final ThumbnailExtractor extractor;

    public final String sourcePath;

    public final HVEThumbnailCallback callback;

    public final HashMap params;

    public ThumbnailLoadTask(
            ThumbnailExtractor extractor,
            String sourcePath,
            HVEThumbnailCallback callback,
            HashMap params) {
        this.extractor = extractor;
        this.sourcePath = sourcePath;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            ThumbnailExtractor.setCacheFile(extractor, ThumbnailExtractor.createCacheDir(extractor, sourcePath));
            // Without a cache directory the load fails with error id 0 and no finish message is
            // posted, so the extractor's handler thread stays up until interrupt or the next load.
            if (ThumbnailExtractor.getCacheFile(extractor) == null) {
                String errorId = "0";
                HianalyticsEvent10000.postEvent(errorId);
                callback.onFail(errorId, new IllegalStateException("Can Not Create CacheFile"));
                SmartLog.e(ThumbnailExtractor.getLogTagOf(extractor),"Can not create cacheFile");
                return;
            }
            ThumbnailData thumbnailData = ThumbnailExtractor.readThumbnailData(extractor);
            extractor.convertSpaceFrame(params);
            ThumbnailExtractor.dispatchLoad(extractor, thumbnailData, sourcePath,
                    ThumbnailExtractor.getCacheFile(extractor), ThumbnailExtractor.getCacheNames(extractor),
                            params);
        } catch (IOException e) {
            // An IOException from hashing, path resolution or loading ends in onFail with error id
            // 0 and the same analytics event as the missing-directory case.
            SmartLog.e(ThumbnailExtractor.getLogTagOf(extractor),
                    StringBuilders.create("IOException :").append(e.getMessage()).toString());
            String errorId = "0";
            HianalyticsEvent10000.postEvent(errorId);
            callback.onFail(errorId, new IllegalAccessException("IO Exception"));
        }
    }

}
