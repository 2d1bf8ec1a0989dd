/*
 * Chooses, for one track, which assets near the play head still need preparing and which loaded
 * assets lie outside every time window. Two windows drive both lists: a preload window ahead of
 * the play time and a tail window after an asset ends, in the same unit as asset start and end
 * times. Their lengths depend on isQCOM, are zeroed by setDisabled, and for video assets may be
 * shortened per asset from the extractor's prepare gap in computePreloadTime. isVideoLine switches
 * the loaded test between isPrepared2 on visible assets and the PlaybackControl state.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.utils.DeviceProfile;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoExtractor;
import com.huawei.hms.videoeditor.sdk.engine.meta.MediaInfoMgr;
import com.huawei.hms.videoeditor.sdk.util.MemoryInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DynamicAssetStrategy {
    /**
     * getOnlineAssets returns null once this reference is cleared.
     */
    private final WeakReference<HuaweiVideoEditor> editorRef;
    /**
     * When set, computePreloadTime skips per-asset tuning and returns preloadDuration, which
     * setDisabled has zeroed.
     */
    private boolean disabled = false;

    private long preloadDuration = 1500;

    /**
     * Time after an asset's end during which getPreloadAssets still treats it as in use; both
     * window fields are overwritten by configureTimeWindows in the constructor.
     */
    private long tailDuration = 0;

    public DynamicAssetStrategy(HuaweiVideoEditor editor) {
        editorRef = new WeakReference<>(editor);
        configureTimeWindows();
    }

    public final void setDisabled(boolean disable) {
        disabled = disable;
        if (disabled) {
            preloadDuration = tailDuration = 0L;
        } else {
            // Restore the default time windows
            configureTimeWindows();
        }
    }

    public final List<HVEAsset> getOnlineAssets(List<HVEAsset> assets, long playTime, boolean isVideoLine) {
        HuaweiVideoEditor editor = editorRef.get();
        if (editor == null) {
            SmartLog.e("DynamicAssetStrategy", "getOnlineAssets editor is null");
            return null;
        }
        List<HVEAsset> result = new ArrayList<>();
        for (HVEAsset asset : assets) {
            long assetStartTime = asset.getStartTime();
            long assetEndTime = asset.getEndTime();
            // Example: playTime 10000 and a 1500 window include an asset starting at 11200, but
            // not one starting at 11600 or one that ended at 9999.
            long preloadTimeBefore = computePreloadTime(asset);
            // While a frame is pending the window shrinks to zero, so only assets covering
            // playTime itself qualify.
            if (editor.isFramePending()) {
                SmartLog.i("DynamicAssetStrategy", "getBitmapAtSelectedTime no need preload");
                preloadTimeBefore = 0;
            }
            // Assets do not meet time conditions
            if (assetEndTime < playTime || assetStartTime > playTime + preloadTimeBefore) {
                continue;
            }
            // The asset has been loaded
            boolean isPrepared = false;
            // Assets of neither type keep isPrepared false and are returned whenever they are in
            // the window.
            if (isVideoLine) {
                if (asset instanceof HVEVisibleAsset) {
                    isPrepared = ((HVEVisibleAsset) asset).isPrepared2();
                }
            } else {
                if (asset instanceof PlaybackControl) {
                    isPrepared = ((PlaybackControl) asset).isPlaying();
                }
            }
            if (!isPrepared) {
                result.add(asset);
            }
        }
        return result;
    }

    private void configureTimeWindows() {
        if (MemoryInfoUtil.isQCOM()) {
            SmartLog.d("DynamicAssetStrategy", "isHardWareVendorQualcomm");
            preloadDuration = 2000L;
            tailDuration = 100L;
        } else {
            preloadDuration = 1_500;
            tailDuration = 250;
        }
    }

    /**
     * The raw list is cast per element, so a non-HVEAsset entry throws ClassCastException. Example
     * with tail 250 and playTime 10000: an asset that ended at 9800 is still in the tail and
     * skipped, while one that ended at 9700 is tested for being loaded.
     */
    public final List<HVEAsset> getPreloadAssets(List input, long playTime, boolean isVideoLine) {
        List<HVEAsset> output = new ArrayList<>();
        for (HVEAsset asset : (List<HVEAsset>) input) {
            long assetStartTime = asset.getStartTime();
            long assetEndTime = asset.getEndTime();
            long preloadTimeBefore = computePreloadTime(asset);
            if ((playTime >= assetStartTime && playTime <= assetEndTime) || (assetStartTime > playTime
                && assetStartTime <= playTime + preloadTimeBefore) || (assetEndTime < playTime
                && assetEndTime + tailDuration >= playTime)) {
                continue;
            }
            boolean isLoaded = false;
            if (isVideoLine) {
                if (asset instanceof HVEVisibleAsset) {
                    isLoaded = ((HVEVisibleAsset) asset).isPrepared2();
                }
            } else {
                if (asset instanceof PlaybackControl) {
                    // On a non-video line an asset counts as loaded only when it is both playing
                    // and ready.
                    isLoaded = ((PlaybackControl) asset).isPlaying() && ((PlaybackControl) asset).isReady();
                }
            }

            if (isLoaded) {
                output.add(asset);
            }
        }
        return output;
    }

    private long computePreloadTime(HVEAsset asset) {
        // Qualcomm devices, the long dynamic time mode and a disabled strategy use the configured preload duration
        if (MemoryInfoUtil.isQCOM() || DeviceProfile.isLongDynamicTimeMode() || disabled) {
            return preloadDuration;
        }
        // Otherwise the preload duration follows the prepare time gap reported by the extractor
        long currentTime = preloadDuration;
        // Non-video assets and paths with no extractor keep preloadDuration.
        if (asset instanceof HVEVideoAsset) {
            MediaInfoExtractor extractor = MediaInfoMgr.getInstance().getExtractor(asset.getPath());
            // The asset's start is converted at its speed and multiplied by 1000 before the
            // extractor is queried.
            long sourceStartTime =
                asset.convertTimeStamp(asset.getStartTime(), asset.getSpeed()) * 1000L;
            if (extractor != null) {
                long result = extractor.getPrepareTimeGap(sourceStartTime);
                // Example: a gap of 350000 gives 600; a negative gap or one of 900000 or more
                // falls back to preloadDuration.
                currentTime =
                    result < 0 ? preloadDuration :
                        result < 200_000L ? 400 :
                            result < 400_000L ? 600 :
                                result < 900_000L ? 900 : preloadDuration;
            }
        }
        return currentTime;
    }
}
