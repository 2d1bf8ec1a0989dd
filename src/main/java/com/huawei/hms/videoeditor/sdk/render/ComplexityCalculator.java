/*
 * Estimates the peak rendering load of an editor's timeline. It takes the video, audio and sticker
 * lanes and collects the start and end times of their non-null assets as sample instants, with
 * duplicates merged. At each instant it adds up a fixed or measured weight for every asset a lane
 * reports as visible, and it returns the largest total. It returns 0 when the editor or timeline
 * is null or when there are no sample instants. Video weights are read from the media file every
 * time a video is visible at a sample instant, so the cost grows with instants × visible videos.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEAudioAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEStickerAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcMediaInfoEngine;
import com.huawei.hms.videoeditor.sdk.lane.HVELane;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class ComplexityCalculator {
    public static float calculateComplexity(HuaweiVideoEditor mEditor) {
        if (mEditor == null) {
            return 0.0F;
        }
        HVETimeLine mTimeLine = mEditor.getTimeLine();
        if (mTimeLine == null) {
            return 0.0F;
        }
        long start = System.currentTimeMillis();
        // Only these three lane kinds are weighed. The order they are added in has no effect,
        // because the result is a sum per instant followed by a maximum.
        ArrayList<HVELane> lanes = new ArrayList<>();
        lanes.addAll(mTimeLine.getAllVideoLane());
        lanes.addAll(mTimeLine.getAllAudioLane());
        lanes.addAll(mTimeLine.getAllStickerLane());
        // 计算时间节点，遍历的时间节点为每个lane下的asset起始和终止
        HashSet<Long> hashSet = new HashSet<>();
        Iterator<HVELane> iterator = lanes.iterator();
        while (iterator.hasNext()) {
            HVELane next = iterator.next();
            // Boundaries go into a per-lane set and then into the shared set. A time shared by
            // several assets or lanes is therefore sampled only once.
            HashSet<Long> set = new HashSet<>();
            if (next != null) {
                for (HVEAsset asset : next.getAssets()) {
                    if (asset != null) {
                        set.add(asset.getStartTime());
                        set.add(asset.getEndTime());
                    }
                }
            }
            hashSet.addAll(set);
        }
        // Starting at 0 means an empty timeline with no sample instants yields 0.
        float maxComplexity = 0.0F;
        Iterator<Long> timeIterator = hashSet.iterator();
        while (timeIterator.hasNext()) {
            long nextTime = timeIterator.next().longValue();
            Iterator<HVELane> laneIterator = lanes.iterator();
            float singleComplexity = 0.0F;
            while (laneIterator.hasNext()) {
                HVELane lane = laneIterator.next();
                // The window's start and end are both the sample instant, so only assets the lane
                // treats as visible at that single moment are counted.
                Iterator<HVEAsset> assetIterator = lane.getVisibleAssetsList(lane.getAssets(), nextTime, nextTime).iterator();
                float laneComplexity = 0.0F;
                while (assetIterator.hasNext()) {
                    HVEAsset asset = assetIterator.next();
                    float assetComplexity;
                    if (asset != null) {
                        if (asset instanceof HVEVideoAsset) {
                            HVEVideoAsset videoAsset = (HVEVideoAsset) asset;
                            long bitrate = 0L;
                            HmcMediaInfoEngine engine = null;
                            // A fresh media-info engine is opened for each visible video at each
                            // instant. The finally block releases it even when reading throws.
                            try {
                                engine = new HmcMediaInfoEngine(videoAsset.getPath());
                                // The value is a pixel rate, not a bit rate: rounded fps × width ×
                                // height. For example, 1920×1080 at 30 fps gives 62,208,000.
                                bitrate = (long) (Math.round(engine.getVideoFrameRate()) * engine.getVideoWidth() * engine.getVideoHeight());
                            } catch (IOException iOException) {
                                SmartLog.e("EditorComplexity", "getMediaInfo error " + iOException.getMessage());
                            } finally {
                                if (engine != null) {
                                    engine.release();
                                }
                            }

                            // The value is 0 when reading failed or any factor was 0. That case
                            // falls back to weight 1.0, the same as 1080p30. 3840×2160 at 60 fps
                            // gives 497,664,000 / 62,208,000 = 8.0.
                            if (bitrate != 0) {
                                // pixel rate relative to 1920x1080 at 30 fps
                                assetComplexity = ((float) bitrate) / 6.2208E07F;
                            } else {
                                SmartLog.d("EditorComplexity", "asset bitRate is 0, " + videoAsset.getPath());
                                assetComplexity = 1.0F;
                            }
                        } else if (asset instanceof HVEStickerAsset) {
                            // Fixed weights apply here: sticker 0.3, audio 1.0, image or word 0.5,
                            // and any other type or a null entry 0.
                            assetComplexity = 0.3F;
                        } else if (asset instanceof HVEAudioAsset) {
                            assetComplexity = 1.0F;
                        } else if ((asset instanceof HVEImageAsset) || (asset instanceof HVEWordAsset)) {
                            assetComplexity = 0.5F;
                        } else {
                            assetComplexity = 0.0f;
                        }
                    } else {
                        assetComplexity = 0.0f;
                    }
                    laneComplexity += assetComplexity;
                }
                singleComplexity += laneComplexity;
            }
            // The result is the single busiest instant, not an average over the timeline.
            maxComplexity = Math.max(maxComplexity, singleComplexity);
        }
        SmartLog.d("EditorComplexity", "calculateComplexity cost " + (System.currentTimeMillis() - start) + " maxComplexity=" + maxComplexity);
        return maxComplexity;
    }
}
