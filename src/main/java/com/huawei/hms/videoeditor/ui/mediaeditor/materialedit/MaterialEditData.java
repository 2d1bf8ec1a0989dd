package com.huawei.hms.videoeditor.ui.mediaeditor.materialedit;

import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;

import java.util.List;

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

    // a box on the asset (a face or person found on it): its corners in surface coordinates, else null
    private final List<HVEPosition2D> points;

    public MaterialEditData(HVEVisibleAsset asset, MaterialType materialType) {
        this(asset, materialType, null);
    }

    public MaterialEditData(HVEVisibleAsset asset, MaterialType materialType, List<HVEPosition2D> points) {
        this.asset = asset;
        this.materialType = materialType;
        this.points = points;
    }

    public List<HVEPosition2D> getPoints() {
        return points;
    }

    public HVEVisibleAsset getAsset() {
        return asset;
    }

    public MaterialType getMaterialType() {
        return materialType;
    }
}
