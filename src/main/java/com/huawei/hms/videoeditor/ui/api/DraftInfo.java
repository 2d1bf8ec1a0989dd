/*
 * Carries one draft's id, name and cover path as strings, and its create time, update time,
 * duration and storage size as longs, each with a getter and setter. Nothing is checked or
 * derived: every value is stored as given, strings start null and longs start 0.
 */
package com.huawei.hms.videoeditor.ui.api;

/**
 * A draft as the host sees it in the editor's draft list.
 */
public class DraftInfo {
    private String draftId;

    private String draftName;

    private String draftCoverPath;

    private long draftCreateTime;

    private long draftUpdateTime;

    /**
     * Stays 0 until set, so a draft whose duration was never filled in reads as zero length.
     */
    private long draftTimeDuration;

    /**
     * Kept as a long so that sizes beyond the int range still fit.
     */
    private long draftStorageSize;

    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public String getDraftName() {
        return draftName;
    }

    public void setDraftName(String draftName) {
        this.draftName = draftName;
    }

    public String getDraftCoverPath() {
        return draftCoverPath;
    }

    public void setDraftCoverPath(String draftCoverPath) {
        this.draftCoverPath = draftCoverPath;
    }

    public long getDraftCreateTime() {
        return draftCreateTime;
    }

    public void setDraftCreateTime(long draftCreateTime) {
        this.draftCreateTime = draftCreateTime;
    }

    public long getDraftUpdateTime() {
        return draftUpdateTime;
    }

    public void setDraftUpdateTime(long draftUpdateTime) {
        this.draftUpdateTime = draftUpdateTime;
    }

    public long getDraftTimeDuration() {
        return draftTimeDuration;
    }

    public void setDraftTimeDuration(long draftTimeDuration) {
        this.draftTimeDuration = draftTimeDuration;
    }

    public long getDraftStorageSize() {
        return draftStorageSize;
    }

    public void setDraftStorageSize(long draftStorageSize) {
        this.draftStorageSize = draftStorageSize;
    }
}
