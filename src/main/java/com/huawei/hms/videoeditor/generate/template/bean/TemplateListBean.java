/*
 * Holds one item of a template list: a data lane, an asset, a cover image path, two flags and five
 * int positions. Every field is public and each accessor just reads or writes its own field with
 * no validation, so callers must keep the values consistent with each other.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataLane;

public class TemplateListBean {
    /**
     * Reference fields start null, booleans false and ints 0, so an index that was never set
     * cannot be told apart from an explicit 0.
     */
    public HVEDataLane dataLane;
    public HVEDataAsset asset;
    public String coverPath;
    /**
     * isAssetEditable and isSelect are independent; setting one never changes the other.
     */
    public boolean isAssetEditable;
    public boolean isSelect;
    public int laneType;
    public int laneIndex;
    public int laneOrderByType;
    /**
     * order and laneOrderByType have separate setters, so updating one leaves the other unchanged.
     */
    public int order;
    public int currentUserIndex;

    public HVEDataAsset getAsset() {
        return asset;
    }

    public void setAsset(HVEDataAsset asset) {
        this.asset = asset;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public HVEDataLane getDataLane() {
        return dataLane;
    }

    public void setDataLane(HVEDataLane dataLane) {
        this.dataLane = dataLane;
    }

    public boolean isAssetEditable() {
        return isAssetEditable;
    }

    public void setAssetEditable(boolean assetEditable) {
        isAssetEditable = assetEditable;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getLaneType() {
        return laneType;
    }

    public void setLaneType(int laneType) {
        this.laneType = laneType;
    }

    public int getLaneIndex() {
        return laneIndex;
    }

    public void setLaneIndex(int laneIndex) {
        this.laneIndex = laneIndex;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLaneOrderByType() {
        return laneOrderByType;
    }

    public void setLaneOrderByType(int laneOrderByType) {
        this.laneOrderByType = laneOrderByType;
    }

    public int getCurrentUserIndex() {
        return currentUserIndex;
    }

    public void setCurrentUserIndex(int currentUserIndex) {
        this.currentUserIndex = currentUserIndex;
    }
}
