package com.huawei.mmedit;

import android.graphics.Bitmap;

/**
 * One decoded thumbnail and the time in the video it was taken at.
 */
public class ThumbnailInfo {
    private final Bitmap mBitmap;

    private final long mTimestamp;

    public ThumbnailInfo(Bitmap bitmap, long timestamp) {
        mBitmap = bitmap;
        mTimestamp = timestamp;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
