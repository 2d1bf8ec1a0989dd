/*
 * Top-level project record: identity, name, description, template id, timeline, editor properties,
 * timestamps, storage size, a version string and a strategy tag, each with a plain getter and
 * setter. The only constructor takes the id and stamps createTime with the current wall-clock time
 * in milliseconds. Every other field keeps its initializer or default until a setter runs.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HVEDataProject {

    private String id;

    private String name;

    private String description;

    /**
     * Null until setTimeline is called; the timeline object is held by reference, not copied.
     */
    private HVEDataTimeline timeline;

    private String templateId = "";

    private long createTime;

    /**
     * Not set by the constructor, so it reads 0 until setUpdateTime is called.
     */
    private long updateTime;

    private long storageSize;

    /**
     * Every instance starts with this version string unless setVersion replaces it.
     */
    private String version = "0.0.3";

    private String strategyTag;

    public HVEDataProject(String id) {
        this.id = id;
        this.createTime = System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public HVEDataEditorProperty getEditorProperty() {
        return editorProperty;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStorageSize() {
        return storageSize;
    }

    public String getStrategyTag() {
        return strategyTag;
    }

    public String getTemplateId() {
        return templateId;
    }

    @KeepOriginal
    public HVEDataTimeline getTimeline() {
        return timeline;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVersion() {
        return version;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditorProperty(HVEDataEditorProperty editorProperty) {
        this.editorProperty = editorProperty;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStorageSize(long storageSize) {
        this.storageSize = storageSize;
    }

    public void setStrategyTag(String strategyTag) {
        this.strategyTag = strategyTag;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTimeline(HVEDataTimeline timeline) {
        this.timeline = timeline;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Declared last but behaves like the other fields: it is null until setEditorProperty runs,
     * and it is held by reference.
     */
    private HVEDataEditorProperty editorProperty;

}
