/*
 * Carries one timeline clip's id, path, duration in milliseconds, start offsets, type, resource id
 * and an optional cover bitmap. The duration label is built once in the constructor, so setTime
 * and updateTime change the duration but not the label.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import android.graphics.Bitmap;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * Video media data
 */

public class TimeItemData {
    private final String mId;
    private final String mPath;
    private long mTime;
    private final String mTimeTexture;
    /**
     * volatile, so a cover set on one thread is seen by readers on another.
     */
    private volatile Bitmap mCover;
    private final long mStartTime;
    private long mMaterialStartTime;
    private String mType;

    public String getType() {
        return mType;
    }

    private int mResId;

    public int getResId() {
        return mResId;
    }


    /**
     * init function
     *
     * @param id id
     * @param path path
     * @param time time
     * @param startTime startTime
     * @param materialStartTime materialStartTime
     */
    public TimeItemData(String id, String path, long time, long startTime, long materialStartTime) {
        mId = id;
        mTime = time;
        mPath = path;
        // Converts milliseconds to seconds truncated to one decimal; for example, 2750 gives
        // "2.7s" and 500 gives "0.5s". A negative time truncates toward zero.
        mTimeTexture = new BigDecimal(mTime).divide(new BigDecimal(TimeUnit.SECONDS.toMillis(1)), 1, BigDecimal.ROUND_DOWN) + "s";
        mStartTime = startTime;
        this.mMaterialStartTime = materialStartTime;
    }

    public void setResId(int resId) {
        this.mResId = resId;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void withType(String type) {
        this.mType = type;
    }


    public Bitmap getCover() {
        return mCover;
    }

    public String getId() {
        return mId;
    }

    public long getMaterialStartTime() {
        return mMaterialStartTime;
    }

    public void setMaterialStartTime(long materialStarTime){
        mMaterialStartTime = materialStarTime;
    }


    public String getPath() {
        return mPath;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getTime() {
        return mTime;
    }

    public void setTime(long time){
        this.mTime = time;
    }

    public void updateTime(float speed) {
        // The division is done in float and cast back; for example, 4000 at speed 2.0 gives 2000.
        // A speed of zero with a positive time gives Long.MAX_VALUE.
        this.mTime = (long) (mTime / speed);
    }

    public String getTimeTexture() {
        return mTimeTexture;
    }

    public void setCover(Bitmap cover) {
        this.mCover = cover;
    }
}
