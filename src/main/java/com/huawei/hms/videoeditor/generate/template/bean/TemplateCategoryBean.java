/*
 * Pairs one MaterialsCutColumn with a selection flag in a plain mutable holder; the fields are
 * public, so the getters and setters only mirror direct field access and do no checks.
 */
package com.huawei.hms.videoeditor.generate.template.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutColumn;

/**
 * Template Category bean
 */
public class TemplateCategoryBean {
    public MaterialsCutColumn cutColumn;
    public boolean isSelect;

    public MaterialsCutColumn getCutColumn() {
        return cutColumn;
    }

    public void setCutColumn(MaterialsCutColumn cutColumn) {
        this.cutColumn = cutColumn;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
