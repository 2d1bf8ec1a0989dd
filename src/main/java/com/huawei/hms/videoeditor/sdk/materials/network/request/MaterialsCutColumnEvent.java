/*
 * Wraps a list of column ids for a column query. The constructor and setter store the caller's
 * list reference without copying it, so later changes the caller makes to that list are seen by
 * the event.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutColumnEvent {
    /**
     * 素材资产栏目id（创空间栏目ID）
     */
    private List<String> materialsColumnId;

    public MaterialsCutColumnEvent() {
    }

    public MaterialsCutColumnEvent(List<String> materialsColumnId) {
        this.materialsColumnId = materialsColumnId;
    }

    public List<String> getMaterialsColumnId() {
        return materialsColumnId;
    }

    public void setMaterialsColumnId(List<String> materialsColumnId) {
        this.materialsColumnId = materialsColumnId;
    }

    @Override
    public String toString() {
        // The list is labelled columnId here, not by the field name materialsColumnId.
        return "MaterialsCutColumnEvent{columnId=" + materialsColumnId + '}';
    }
}
