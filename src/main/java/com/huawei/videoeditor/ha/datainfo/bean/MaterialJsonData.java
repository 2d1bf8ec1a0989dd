/*
 * Collects which material a tracking event is about through four string fields, each with a getter
 * and setter and no checks; a field stays null until set.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * MaterialJsonData
 *
 * The material fields of a tracking event: which material was used, from which column.
 */
public class MaterialJsonData extends BaseJsonData {
    private String materialID;

    private String materialName;

    private String materialType;

    /**
     * The column, as text, that the material was taken from.
     */
    private String materialColumn;

    public String getMaterialID() {
        return materialID;
    }

    public void setMaterialID(String materialID) {
        this.materialID = materialID;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public String getMaterialColumn() {
        return materialColumn;
    }

    public void setMaterialColumn(String materialColumn) {
        this.materialColumn = materialColumn;
    }
}
