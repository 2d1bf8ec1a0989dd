/*
 * Holds the stored form of an editing timeline: ordered lists of asset lanes and effect lanes,
 * single lanes for cover, tail and animated-tail stickers and for the video cover, a watermark
 * asset, time values, cover settings, face-privacy inputs and a map of cover paths. Callers fill
 * it through the setters and read it back through the getters. The lane-list setters and the
 * cover-path setter copy their input. Every getter returns the stored object itself, so changes
 * made through a returned list or map alter this timeline.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.engine.ai.FacePrivacyEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@KeepOriginal
public class HVEDataTimeline {
    private static final String TAG = "HVEDataTimeline";
    /**
     * Starts empty, but setAssetLaneList(null) stores null. The two path scans iterate this list
     * directly and need it non-null. replaceAssetLane rebuilds it when it is null or empty.
     */
    private List<HVEDataLane> assetLaneList = new ArrayList<>();
    private List<HVEDataLane> effectLaneList = new ArrayList<>();
    private HVEDataAsset waterMark;
    private HVEDataLane stickerCoverLane;
    private HVEDataLane stickerTailLane;
    private HVEDataLane stickerAnimationTailLane;
    private HVEDataLane videoCoverLane;
    private long duration;
    private long coverSeekTime;
    private HVETimeLine.HVECoverType coverType;
    private long startTime;
    private long endTime;
    private long currentTime;
    /**
     * setAiFaceInputs stores the caller's list reference, with no copy, unlike the lane-list
     * setters.
     */
    private List<FacePrivacyEngine.AIFaceInput> aiFaceInputs = new ArrayList<>();
    /**
     * getCoverPath hands out this map itself, so entries added through it are kept. setCoverPath
     * replaces it with a copy or with null.
     */
    private Map<String, String> mCoverPathMap = new HashMap<>();

    public HVETimeLine.HVECoverType getCoverType() {
        return this.coverType;
    }

    public void setCoverType(HVETimeLine.HVECoverType type) {
        this.coverType = type;
    }

    public List<FacePrivacyEngine.AIFaceInput> getAiFaceInputs() {
        return aiFaceInputs;
    }

    public void setAiFaceInputs(List<FacePrivacyEngine.AIFaceInput> aiFaceInputs) {
        this.aiFaceInputs = aiFaceInputs;
    }

    public long getCoverSeekTime() {
        return coverSeekTime;
    }

    public void setCoverSeekTime(long coverSeekTime) {
        this.coverSeekTime = coverSeekTime;
    }


    public Map<String, String> getCoverPath() {
        return mCoverPathMap;
    }

    /**
     * Copying means later changes to the caller's map do not reach this timeline. Null is stored
     * as null, and getCoverPath then returns null.
     */
    public void setCoverPath(Map<String, String> coverPath) {
        if (coverPath != null) {
            this.mCoverPathMap = new HashMap<>(coverPath);
        } else {
            this.mCoverPathMap = null;
        }
    }

    public HVEDataAsset getWaterMark() {
        return waterMark;
    }

    public void setWaterMark(HVEDataAsset waterMark) {
        this.waterMark = waterMark;
    }

    public HVEDataLane getVideoCoverLane() {
        return videoCoverLane;
    }

    public void setVideoCoverLane(HVEDataLane videoCoverLane) {
        this.videoCoverLane = videoCoverLane;
    }

    public HVEDataLane getStickerCoverLane() {
        return stickerCoverLane;
    }

    public void setStickerCoverLane(HVEDataLane stickerCoverLane) {
        this.stickerCoverLane = stickerCoverLane;
    }

    public HVEDataLane getStickerTailLane() {
        return stickerTailLane;
    }

    public void setStickerTailLane(HVEDataLane stickerTailLane) {
        this.stickerTailLane = stickerTailLane;
    }

    public HVEDataLane getStickerAnimationTailLane() {
        return stickerAnimationTailLane;
    }

    public void setStickerAnimationTailLane(HVEDataLane stickerAnimationTailLane) {
        this.stickerAnimationTailLane = stickerAnimationTailLane;
    }

    /**
     * The copy is shallow: the list is new, but the lanes in it are the caller's objects. Null is
     * stored as is.
     */
    public void setAssetLaneList(List<HVEDataLane> laneList) {
        if (laneList != null) {
            this.assetLaneList = new ArrayList<>(laneList);
        } else {
            this.assetLaneList = null;
        }
    }

    public void setEffectLaneList(List<HVEDataLane> laneList) {
        if (laneList != null) {
            this.effectLaneList = new ArrayList<>(laneList);
        } else {
            this.effectLaneList = null;
        }
    }

    public List<HVEDataLane> getAssetLaneList() {
        return assetLaneList;
    }

    public List<HVEDataLane> getEffectLaneList() {
        return effectLaneList;
    }

    /**
     * Scans only lanes whose type is 1. Within each, it keeps the URI of every asset of type 102
     * whose URI is neither null nor empty, in lane order and then asset order, duplicates
     * included. Example: a type-1 lane holding a 102 asset with URI "a", a 104 asset and a 102
     * asset with an empty URI yields ["a"]. Lanes of other types are skipped even when they hold
     * type-102 assets.
     */
    public Vector<String> getImageAssetPathList() {
        Vector<String> imageAssetPathList = new Vector<>();
        for (HVEDataLane lane : assetLaneList) {
            if (lane.getType() != 1) {
                continue;
            }
            for (HVEDataAsset dataAsset : lane.getAssetList()) {
                if (dataAsset.getType() == 102 && !TextUtils.isEmpty(dataAsset.getUri())) {
                    imageAssetPathList.add(dataAsset.getUri());
                }
            }
        }
        return imageAssetPathList;
    }

    /**
     * Same scan as getImageAssetPathList, but keeps assets of type 104 instead.
     */
    public Vector<String> getVideoAssetPathList() {
        Vector<String> videoAssetPathList = new Vector<>();
        for (HVEDataLane lane : assetLaneList) {
            if (lane.getType() != 1) {
                continue;
            }
            for (HVEDataAsset dataAsset : lane.getAssetList()) {
                if (dataAsset.getType() == 104 && !TextUtils.isEmpty(dataAsset.getUri())) {
                    videoAssetPathList.add(dataAsset.getUri());
                }
            }
        }
        return videoAssetPathList;
    }

    /**
     * Replaces the lane at index and returns true, or logs and returns false when index is past
     * the end. A null or empty list is first replaced by a new list holding only dataLane, so
     * index 0 then succeeds by setting that same lane again. A larger index still fails, yet the
     * list keeps the new lane. Example: empty list, index 2 gives [dataLane], then 2 > 0 so false.
     * A negative index passes the check, and List.set throws IndexOutOfBoundsException.
     */
    public boolean replaceAssetLane(HVEDataLane dataLane, int index) {
        if (assetLaneList == null || assetLaneList.size() == 0) {
            assetLaneList = new ArrayList<>();
            assetLaneList.add(dataLane);
            if (index > 0) {
                SmartLog.e(TAG, "assetLaneList is null, index :" + index + " is not exit");
            }
        }
        if (index > assetLaneList.size() - 1) {
            SmartLog.e(TAG, "index :" + index + " is illegle");
            return false;
        }
        assetLaneList.set(index, dataLane);
        return true;
    }

    /**
     * Works like replaceAssetLane on the effect lanes. This includes keeping the one-element list
     * when a larger index then fails.
     */
    public boolean replaceEffectLane(HVEDataLane dataLane, int index) {
        if (effectLaneList == null || effectLaneList.size() == 0) {
            effectLaneList = new ArrayList<>();
            effectLaneList.add(dataLane);
            if (index > 0) {
                SmartLog.e(TAG, "effectLaneList is null, index :" + index + " is not exit");
            }
        }
        if (index > effectLaneList.size() - 1) {
            SmartLog.e(TAG, "index :" + index + " is illegle");
            return false;
        }
        effectLaneList.set(index, dataLane);
        return true;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
