/*
 * Holds one column's list of MaterialsCutContent items along with an isUpdateColumn flag. The
 * setter keeps the list reference it is given, and the flag defaults to false.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;

import java.util.List;

public class TemplateColumnBean {

    private boolean isUpdateColumn;

    private List<MaterialsCutContent> contents;

    public List<MaterialsCutContent> getContents() {
        return contents;
    }

    public boolean isUpdateColumn() {
        return isUpdateColumn;
    }

    public void setContents(List<MaterialsCutContent> contents) {
        this.contents = contents;
    }

    public void setUpdateColumn(boolean updateColumn) {
        isUpdateColumn = updateColumn;
    }
}
