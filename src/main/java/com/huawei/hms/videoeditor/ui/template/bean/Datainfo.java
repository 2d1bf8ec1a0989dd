/*
 * Selectable list entry with an item id, a content string and a checked flag, reachable both as
 * public fields and through the accessors.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

public class Datainfo {
    public String itemContent;

    /**
     * False by default, so a new entry starts unchecked until setCheck(true) is called.
     */
    public boolean isCheck;

    public String itemId;

    public String getItemContent() {
        return itemContent;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    @Override
    public String toString() {
        return "Datainfo{" + "isCheck=" + isCheck + ", itemContent='" + itemContent + '\''
            + ", itemId='" + itemId + '\'' + '}';
    }

    public void setItemContent(String itemContent) {
        this.itemContent = itemContent;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
