/*
 * Holds the fields of one analytics report: a content id, an integer report type, a target id, and
 * the category id, category name and content name of the item. Values are stored without
 * validation. The no-argument constructor leaves every String null and dotType at 0.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.request;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class MaterialsHianalyticsEvent {
    /**
     * 内容ID。
     */
    private String contentId;

    /**
     * 埋点上报类型。
     */
    private int dotType;

    /**
     * 目标ID。
     */
    private String targetId;

    /**
     * 栏目ID。
     */
    private String categoryId;

    /**
     * 栏目名称。
     */
    private String categoryName;

    /**
     * 资源name。
     */
    private String contentName;

    public MaterialsHianalyticsEvent() {
    }

    /**
     * Takes six positional arguments, and the last three Strings come one after another, so
     * arguments must follow the parameter order exactly. A swap still compiles but puts values in
     * the wrong fields.
     */
    public MaterialsHianalyticsEvent(String contentId, int dotType, String targetId, String categoryId, String categoryName, String contentName) {
        this.contentId = contentId;
        this.dotType = dotType;
        this.targetId = targetId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.contentName = contentName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public int getDotType() {
        return dotType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        // Prints only contentId, dotType and targetId. The category id, category name and content
        // name do not appear in the text.
        return "MaterialsHianalyticsEvent{contentId='" + contentId + '\''
            + ", dotType=" + dotType
            + ", targetId='" + targetId + '\'' + '}';
    }
}
