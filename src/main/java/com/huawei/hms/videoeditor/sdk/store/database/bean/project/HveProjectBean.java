/*
 * Holds one draft project's record as plain mutable fields, with no checks or conversions. A
 * caller either passes every value to the full constructor at once, or uses the empty constructor
 * and fills the fields through the setters. Each getter returns what was last stored.
 */
package com.huawei.hms.videoeditor.sdk.store.database.bean.project;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * A draft project row: its id, times, size, name, and the paths of its cover and its project file.
 */
@KeepOriginal
public class HveProjectBean {
    private String id;

    private long createTime;

    private long updateTime;

    private long duration;

    private long storageSize;

    private String name;

    private String coverUrl;

    private String projectUrl;

    /**
     * Assigns the arguments in the order given. Five of them are longs in a row (createTime,
     * updateTime, duration, storageSize) and three are Strings, so swapped arguments of the same
     * type compile without complaint.
     */
    public HveProjectBean(String id, long createTime, long updateTime, long duration, long storageSize, String name, String coverUrl, String projectUrl) {
        this.id = id;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.duration = duration;
        this.storageSize = storageSize;
        this.name = name;
        this.coverUrl = coverUrl;
        this.projectUrl = projectUrl;
    }

    /**
     * Leaves every String field null and every long field 0 until a setter runs.
     */
    public HveProjectBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStorageSize() {
        return storageSize;
    }

    public void setStorageSize(long storageSize) {
        this.storageSize = storageSize;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getProjectUrl() {
        return projectUrl;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }
}
