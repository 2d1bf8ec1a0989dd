/*
 * Holds two plain values, a landscape flag and an integer material size, as a mutable bean
 * extending BaseJsonData, with no logic beyond its getters and setters.
 */
package com.huawei.hms.videoeditor.ui.bean;

import com.huawei.videoeditor.ha.datainfo.bean.BaseJsonData;

public class ChooseAdjustBean extends BaseJsonData {
    private boolean isLandscape;

    private int materialSize;

    public int getMaterialSize() {
        return materialSize;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public void setMaterialSize(int materialSize) {
        this.materialSize = materialSize;
    }
}
