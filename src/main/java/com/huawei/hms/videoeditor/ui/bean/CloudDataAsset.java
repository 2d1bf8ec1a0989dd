/*
 * Pairs an HVEDataAsset with an integer lane order, both given to the single constructor and
 * replaceable later through setters.
 */
package com.huawei.hms.videoeditor.ui.bean;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;

public class CloudDataAsset {

    private int mLaneOrder;
    private HVEDataAsset mHVEDataAsset;

    /**
     * Neither argument is checked, so a null asset or any int lane order is stored as given, and
     * the asset is kept by reference.
     */
    public CloudDataAsset(HVEDataAsset asset, int laneOrder) {
        mHVEDataAsset = asset;
        mLaneOrder = laneOrder;
    }

    public HVEDataAsset getHVEDataAsset() {
        return mHVEDataAsset;
    }

    public int getLaneOrder() {
        return mLaneOrder;
    }

    public void setHVEDataAsset(HVEDataAsset HVEDataAsset) {
        mHVEDataAsset = HVEDataAsset;
    }

    public void setLaneOrder(int laneOrder) {
        this.mLaneOrder = laneOrder;
    }
}
