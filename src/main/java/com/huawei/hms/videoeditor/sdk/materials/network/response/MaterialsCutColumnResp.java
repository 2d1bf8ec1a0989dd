/*
 * Wraps the list of material columns returned by a column query, with a getter, a setter and a
 * toString that prints the list.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class MaterialsCutColumnResp {
    /**
     * Result column list
     */
    private List<MaterialsCutColumn> materialsCutColumnList;

    @Override
    public String toString() {
        // String concatenation calls the list's own toString, and a null list prints as "null".
        return "MaterialsCutColumnResp{" +
                "materialsCutColumnList=" + materialsCutColumnList +
                '}';
    }

    public List<MaterialsCutColumn> getMaterialsCutColumnList() {
        return materialsCutColumnList;
    }

    public void setMaterialsCutColumnList(List<MaterialsCutColumn> materialsCutColumnList) {
        this.materialsCutColumnList = materialsCutColumnList;
    }
}
