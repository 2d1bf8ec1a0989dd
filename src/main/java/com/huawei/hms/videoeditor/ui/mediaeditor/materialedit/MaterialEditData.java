package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;

/**
 * An asset whose frame is drawn over the preview to be moved, turned and scaled there, with the
 * kind of frame it gets.
 */
public class MaterialEditData {
    public enum MaterialType {
        MAIN_LANE, PIP_LANE, STICKER, WORD, FACE, PERSON
    }

    private final HVEVisibleAsset asset;

    private final MaterialType materialType;

    public MaterialEditData(HVEVisibleAsset asset, MaterialType materialType) {
        this.asset = asset;
        this.materialType = materialType;
    }

    public HVEVisibleAsset getAsset() {
        return asset;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }
}
