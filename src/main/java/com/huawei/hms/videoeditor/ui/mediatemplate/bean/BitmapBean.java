package com.huawei.hms.videoeditor.ui.mediatemplate.bean;

import android.graphics.Bitmap;

/**
 * A bitmap read for analysis, and whether it came from the cache (then it must not be recycled).
 */
public class BitmapBean {
    private final Bitmap bitmap;

    private final boolean isCache;

    public BitmapBean(Bitmap bitmap, boolean isCache) {
        this.bitmap = bitmap;
        this.isCache = isCache;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCache() {
        return isCache;
    }
}
