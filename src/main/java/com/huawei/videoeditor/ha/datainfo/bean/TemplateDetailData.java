/*
 * Describes one template by its column name, content ID, content name and start play time, which
 * the inherited json2String serializes to JSON.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * TemplateDetailData
 *
 *
 */
public class TemplateDetailData extends BaseJsonData{
    /**
     * 栏目的名称
     */
    private String columnName;

    /**
     * 模板ID
     */
    private String contentId;

    /**
     * 模板名称
     */
    private String contentName;

    /**
     * 启动播放时间
     */
    private long startPlayTime;

    public String getColumnName() {
        return columnName;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    /**
     * Returns 0 when setStartPlayTime has not been called.
     */
    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /**
     * Stores the long as given, with no unit conversion or range check, so the caller decides what
     * the number means.
     */
    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }
}
