package com.huawei.hms.videoeditor.ui.track.avthumbnail;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.ThumbNailMemoryCache;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.engine.video.thumbnail.HmcThumbnailCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes the frame thumbnails of the timeline's clips: for a video, one frame for each thumbnail
 * width of the timeline at the present zoom (intervalRatio, pixels a millisecond) over the whole
 * file, plus the first frame; for a picture, its one frame. The thumbnails go to
 * ThumbNailMemoryCache (by file path, source time and the 48dp thumbnail size) and the timeline is
 * told by the clip's uuid to redraw. Each file and step is asked for once.
 */
public class ThumbnailRequestManager {
    private static final long MIN_STEP = 100L;

    private final ThumbnailRequestCallBack callBack;

    private final int thumbnailSize = SizeUtils.dp2Px(48f);

    private final Map<String, HVEVideoAsset> requested = new ConcurrentHashMap<>();

    private final Map<String, HmcThumbnailCallback> callbacks = new ConcurrentHashMap<>();

    private volatile double intervalRatio;

    private volatile long currentTime;

    private volatile boolean isReleased;

    public interface ThumbnailRequestCallBack {
        void onRequestCallBack(String uuid);
    }

    public ThumbnailRequestManager(double intervalRatio, ThumbnailRequestCallBack callBack) {
        this.intervalRatio = intervalRatio;
        this.callBack = callBack;
    }

    private long getStep() {
        if (intervalRatio <= 0) {
            return MIN_STEP;
        }
        return Math.max(MIN_STEP, (long) (thumbnailSize / intervalRatio));
    }

    /**
     * Requests the thumbnails of the clip that are not made yet.
     */
    public void add(HVEAsset asset) {
        if (asset == null || isReleased || asset.getPath() == null) {
            return;
        }
        if (asset instanceof HVEVideoAsset) {
            addVideo((HVEVideoAsset) asset);
        } else if (asset instanceof HVEImageAsset) {
            addImage((HVEImageAsset) asset);
        }
    }

    private void addVideo(HVEVideoAsset asset) {
        String path = asset.getPath();
        long step = getStep();
        String key = path + "_" + step;
        if (requested.putIfAbsent(key, asset) != null) {
            return;
        }
        String uuid = asset.getUuid();
        HmcThumbnailCallback thumbnailCallback = (bitmap, sampleTime) -> onThumbnail(path, uuid, bitmap, sampleTime);
        callbacks.put(key, thumbnailCallback);
        asset.getThumbNails(asset.getTrimIn(), thumbnailCallback);
        asset.getThumbNails(0, asset.getOriginLength(), step, thumbnailCallback);
    }

    private void addImage(HVEImageAsset asset) {
        String path = asset.getPath();
        if (ThumbNailMemoryCache.getInstance().getCachedBitmap(path, asset.getTrimIn(), thumbnailSize) != null) {
            return;
        }
        String uuid = asset.getUuid();
        asset.getFirstFrame(thumbnailSize, thumbnailSize, new HuaweiVideoEditor.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, long timeStamp) {
                onThumbnail(path, uuid, bitmap, asset.getTrimIn());
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }

    private void onThumbnail(String path, String uuid, Bitmap bitmap, long sampleTime) {
        if (isReleased || bitmap == null) {
            return;
        }
        Bitmap thumbnail = bitmap.getWidth() == thumbnailSize && bitmap.getHeight() == thumbnailSize
            ? bitmap : Bitmap.createScaledBitmap(bitmap, thumbnailSize, thumbnailSize, true);
        ThumbNailMemoryCache.getInstance().addMemoryCache(path, sampleTime, thumbnail, thumbnailSize);
        if (callBack != null) {
            callBack.onRequestCallBack(uuid);
        }
    }

    /**
     * The timeline was zoomed: the clips get thumbnails at the new spacing.
     */
    public void updateRatio(double intervalRatio) {
        this.intervalRatio = intervalRatio;
        for (HVEVideoAsset asset : requested.values()) {
            addVideo(asset);
        }
    }

    /**
     * The play position moved. Thumbnails are asked for whole files at once, so a new position
     * asks for nothing more.
     */
    public void handleCurrentTimeChange(long currentTime, boolean isPlaying) {
        this.currentTime = currentTime;
    }

    /**
     * The timeline is gone: the requests still queued are cancelled.
     */
    public void releaseAll() {
        isReleased = true;
        for (Map.Entry<String, HVEVideoAsset> entry : requested.entrySet()) {
            HmcThumbnailCallback thumbnailCallback = callbacks.get(entry.getKey());
            if (thumbnailCallback != null) {
                entry.getValue().clearThumbNailTasks(thumbnailCallback);
            }
        }
        requested.clear();
        callbacks.clear();
    }
}
