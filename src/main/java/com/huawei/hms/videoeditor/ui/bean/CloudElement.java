/*
 * Holds an HVEEditableElement together with a start and an end time stored as longs, all filled in
 * through setters after default construction.
 */
package com.huawei.hms.videoeditor.ui.bean;

import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;

public class CloudElement {
    /**
     * Both times default to 0 until set, and nothing here checks that mStartTime is at or before
     * mEndTime.
     */
    private long mStartTime;
    private long mEndTime;
    private HVEEditableElement mEditableElement;

    public HVEEditableElement getEditableElement() {
        return mEditableElement;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setEditableElement(HVEEditableElement HVEEditableElement) {
        mEditableElement = HVEEditableElement;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }
}
