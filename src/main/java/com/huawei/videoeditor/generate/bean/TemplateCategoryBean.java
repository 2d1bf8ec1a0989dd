package com.huawei.videoeditor.generate.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;

/**
 * Pairs a cut column with its selection flag. Until the setters run, these are null and false.
 */
public class TemplateCategoryBean {
    private boolean isSelected;
    private MaterialsCutColumn cutColumn;
    /**
     * get cutColumn
     *
     * @return MaterialsCutColumn
     */
    public MaterialsCutColumn getCutColumn() {
        return cutColumn;
    }

    /**
     * get isSelected
     *
     * @return boolean
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * set cutColumn
     *
     * @param cutColumn cutColumn
     */
    public void setCutColumn(MaterialsCutColumn cutColumn) {
        this.cutColumn = cutColumn;
    }

    /**
     * set isSelected
     *
     * @param selected isSelected
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
