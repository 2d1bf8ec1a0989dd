package com.huawei.hms.videoeditor.ui.utils;

import com.huawei.videoeditor.ha.datainfo.bean.BaseJsonData;

/**
 * The fields of a moment's tracking event: how many materials the moment holds.
 */
public class MomentJsonData extends BaseJsonData {
    private int materialSize;

    public int getMaterialSize() {
        return materialSize;
    }

    public void setMaterialSize(int materialSize) {
        this.materialSize = materialSize;
    }
}
