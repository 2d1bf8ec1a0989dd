/*
 * Mutable holder that ties a start and end time in milliseconds and a group id to an array of
 * media files.
 */
package com.huawei.videolib.media;

public class MediaSegment {
    /**
     * Start and end both stay -1 until set, and the setters do not check that start precedes end.
     */
    private int mEndTimeMs = -1;
    private int mGroupId;
    private MediaFileInfo[] mMediaFileInfos = null;
    private int mStartTimeMs = -1;

    public int getEndTimeMs() {
        return this.mEndTimeMs;
    }

    public int getGroupId() {
        return this.mGroupId;
    }

    public MediaFileInfo[] getMediaFileInfos() {
        // Returns the stored array itself, which is null until set.
        return this.mMediaFileInfos;
    }

    public int getStartTimeMs() {
        return this.mStartTimeMs;
    }

    public void setEndTimeMs(int endTimeMs) {
        this.mEndTimeMs = endTimeMs;
    }

    public void setGroupId(int groupId) {
        this.mGroupId = groupId;
    }

    public void setMediaFileInfos(MediaFileInfo[] mediaFileInfos) {
        this.mMediaFileInfos = mediaFileInfos;
    }

    public void setStartTimeMs(int startTimeMs) {
        this.mStartTimeMs = startTimeMs;
    }
}
