package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * LibraryOpenTime
 *
 *
 */
public class LibTimeJsonData extends BaseJsonData {

    /**
     * The number of elements
     */
    private int materialSize;

    /**
     * The Library open time data
     * @param size The number of elements
     */
    public LibTimeJsonData(int size) {
        // Declaring this constructor removes the default no-arg one, so every instance starts with
        // an explicit count. The count is not range-checked.
        this.materialSize = size;
    }

    /**
     * Get the number of materials in the library
     *
     * @return The material size
     */
    public int getMaterialSize() {
        return materialSize;
    }

    /**
     * Set the number of materials in the library
     *
     * @param materialSize The material size
     */
    public void setMaterialSize(int materialSize) {
        this.materialSize = materialSize;
    }
}
