package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.Objects;

/**
 * This is HVEProject entity class,
 */
public class HVEProject implements Comparable {
    /**
     * Starts as an empty string rather than null, so equals and hashCode work on a project whose
     * name was never set.
     */
    private String name = "";

    private String projectId;

    private String coverPath;

    private long createTime;

    private long updateTime;

    private long duration;

    private long size;

    public HVEProject(String uuid) {
        this.projectId = uuid;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by update time, newest first. For example, updateTime 200 against 100 gives a
     * difference of 100, so the result is -1 and the newer project sorts ahead. A non-HVEProject
     * argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object object) {
        long time = this.updateTime - ((HVEProject)object).getUpdateTime();
        return time == 0 ? 0 : time > 0 ? -1 : 1;
    }

    /**
     * Two projects are equal when name and update time match; projectId, cover path and the other
     * fields are ignored. compareTo also returns 0 for different names with the same update time.
     */
    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof HVEProject)) {
            return false;
        }
        HVEProject project = (HVEProject)object;
        return this.name.equals(project.getName()) && this.updateTime == project.getUpdateTime();
    }

    public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Gets the project cover path.
     * 
     * @return the project cover path
     */
    @KeepOriginal
    public String getCoverPath() {
        return this.coverPath;
    }

    /**
     * Gets project create time.
     * 
     * @return the project create time
     */
    @KeepOriginal
    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Gets project duration.
     * 
     * @return the project duration
     */
    @KeepOriginal
    public long getDuration() {
        return this.duration;
    }

    /**
     * Get project name.
     * 
     * @return the project name
     */
    @KeepOriginal
    public String getName() {
        return this.name;
    }

    /**
     * Gets project unique ID.
     * 
     * @return the project unique ID
     */
    @KeepOriginal
    public String getProjectId() {
        return this.projectId;
    }

    /**
     * Gets project storage size.
     * 
     * @return the project storage size
     */
    @KeepOriginal
    public long getSize() {
        return this.size;
    }

    /**
     * Gets project update time.
     * 
     * @return the project update time
     */
    @KeepOriginal
    public long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Uses the same two fields as equals, so equal projects share a hash code.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(this.name, this.updateTime);
    }
}
