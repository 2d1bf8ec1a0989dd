/*
 * Carries the list of material ids whose details are requested. The list is held by reference, not
 * copied, so edits the caller makes to it afterwards show through getMaterialsId and toString.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * 云空间素材根据素材ID获取素材详情的Event
 */
@KeepOriginal
public class MaterialsCutContentDetailsEvent {
    /**
     * 素材组件id
     */
    private List<String> materialsId;

    public MaterialsCutContentDetailsEvent() {
    }

    public MaterialsCutContentDetailsEvent(List<String> materialsId) {
        this.materialsId = materialsId;
    }

    public List<String> getMaterialsId() {
        return materialsId;
    }

    public void setMaterialsId(List<String> materialsId) {
        this.materialsId = materialsId;
    }

    @Override
    public String toString() {
        return "MaterialsCutContentDetailsEvent{materialsId=" + materialsId + '}';
    }
}
