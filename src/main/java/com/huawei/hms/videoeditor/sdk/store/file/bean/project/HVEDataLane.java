/*
 * Stores one lane: an id, a time range, a mute flag, int type fields and two lists of assets and
 * effects. The list getters and setters each build a new CopyOnWriteArrayList, so editing a
 * returned list leaves the lane untouched. The held lists change only through setAssetList,
 * setEffectList, replaceDataAsset or replaceDataEffect.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@KeepOriginal
public class HVEDataLane {
    private static final String TAG = "HVEDataLane";

    private String uuid;

    private long startTime;

    private long endTime;

    private boolean isMute = false;

    private int type;

    private int effectLaneType = 0;

    /**
     * Returns a new list on each call, empty when the field is null; the HVEDataAsset elements
     * themselves are shared, not copied.
     */
    public List<HVEDataAsset> getAssetList() {
        if (assetList != null) {
            return new CopyOnWriteArrayList<>(assetList);
        }
        return new CopyOnWriteArrayList<>();
    }

    public List<HVEDataEffect> getEffectList() {
        if (effectList != null) {
            return new CopyOnWriteArrayList<>(effectList);
        }
        return new CopyOnWriteArrayList<>();
    }

    public boolean replaceDataAsset(HVEDataAsset dataAsset, int index) {
        // On a null or empty list, the item first becomes the sole element. With index 0, the set
        // below then writes it again and true is returned. With index 1, the log fires, the check
        // below fails and false is returned, yet the list keeps that one element.
        if (assetList == null || assetList.size() == 0) {
            assetList = new CopyOnWriteArrayList<>();
            this.assetList.add(dataAsset);
            if (index > 0) {
                SmartLog.e(TAG, "assetLaneList is null, index :" + index + " is not exit");
            }
        }

        // Only the upper bound is tested; a negative index reaches set, which throws
        // IndexOutOfBoundsException.
        if (index > assetList.size() - 1) {
            SmartLog.e(TAG, "index :" + index + " is illegle");
            return false;
        } else {
            assetList.set(index, dataAsset);
        }
        return true;
    }

    /**
     * Runs the same steps as replaceDataAsset, applied to the effect list.
     */
    public boolean replaceDataEffect(HVEDataEffect dataEffect, int index) {
        if (effectList == null || effectList.size() == 0) {
            effectList = new CopyOnWriteArrayList<>();
            this.effectList.add(dataEffect);
            if (index > 0) {
                SmartLog.e(TAG, "assetLaneList is null, index :" + index + " is not exit");
            }
        }

        if (index > effectList.size() - 1) {
            SmartLog.e(TAG, "index :" + index + " is illegle");
            return false;
        } else {
            effectList.set(index, dataEffect);
        }
        return true;
    }

    private List<HVEDataAsset> assetList;

    private List<HVEDataEffect> effectList;

    public void setAssetList(List<HVEDataAsset> assetList) {
        if (assetList != null) {
            this.assetList = new CopyOnWriteArrayList<>(assetList);
        } else {
            // A null argument yields an empty list rather than null, unlike the setters in
            // HVEDataEffect.
            this.assetList = new CopyOnWriteArrayList<>();
        }
    }

    public void setEffectList(List<HVEDataEffect> effectList) {
        if (effectList != null) {
            this.effectList = new CopyOnWriteArrayList<>(effectList);
        } else {
            this.effectList = new CopyOnWriteArrayList<>();
        }
    }

    public int getEffectLaneType() {
        return effectLaneType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setEffectLaneType(int effectLaneType) {
        this.effectLaneType = effectLaneType;
    }

    /**
     * Takes a boxed Long and unboxes it on assignment, so passing null throws
     * NullPointerException; setStartTime and setType behave the same way.
     */
    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setMute(boolean localMute) {
        isMute = localMute;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
