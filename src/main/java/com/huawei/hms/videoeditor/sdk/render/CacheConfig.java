/*
 * Holds the size, time range and flags for a cache request and turns them into a string-keyed map
 * with toMap. The setters fill the fields in any order, and toMap is the only method that reads
 * them all together.
 */
package com.huawei.hms.videoeditor.sdk.render;

import java.util.HashMap;

public final class CacheConfig {
    private int height;

    private int width;

    private long spaceTime;

    private long startTime;

    private boolean callBitmapBack = false;

    /**
     * A Boolean that stays null until markSaveCache sets it to true; no method sets it to false.
     */
    private Boolean saveCache;

    private long endTime;

    public CacheConfig() {
    }

    /**
     * space_frame is always 0, and save_cache carries null unless markSaveCache ran first; the
     * other entries copy the fields as they stand.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> params = new HashMap();
        params.put("width", this.width);
        params.put("height", this.height);
        params.put("space_time", this.spaceTime);
        params.put("space_frame", 0);
        params.put("save_cache", this.saveCache);
        params.put("start_time", this.startTime);
        params.put("end_time", this.endTime);
        params.put("call_bitmap_back", this.callBitmapBack);
        return params;
    }

    public void markSaveCache() {
        this.saveCache = true;
    }

    public void setHeight(int mHeight) {
        this.height = mHeight;
    }

    public void setWidth(int mWidth) {
        this.width = mWidth;
    }

    public long getSpaceTime() {
        return this.spaceTime;
    }

    public void setSpaceTime(long mSpaceTime) {
        this.spaceTime = mSpaceTime;
    }

    public void setStartTime(long mStartTime) {
        this.startTime = mStartTime;
    }

    public void setCallBitmapBack(boolean mCallBitmapBack) {
        this.callBitmapBack = mCallBitmapBack;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long mEndTime) {
        this.endTime = mEndTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public boolean isCallBitmapBack() {
        return this.callBitmapBack;
    }
}
