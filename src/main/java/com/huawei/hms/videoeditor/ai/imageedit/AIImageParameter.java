/*
 * Holds one request for the engine: a mode code plus, depending on the constructor, filter bytes,
 * a content bitmap, or a bitmap and a degree. Fields that the chosen constructor does not set stay
 * null or 0.
 */
package com.huawei.hms.videoeditor.ai.imageedit;

import android.graphics.Bitmap;

@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class AIImageParameter {
    /**
     * Mode-only form, used by generateFilter.
     */
    public AIImageParameter(int filterMode) {
        this.filterMode = filterMode;
    }

    public int getFilterMode() {
        return filterMode;
    }

    private int filterMode;

    public Bitmap getContentBitmap() {
        return contentBitmap;
    }

    public byte[] getFilterBytes() {
        return filterBytes;
    }

    public float getDegree() {
        return degree;
    }

    private Bitmap contentBitmap;
    private byte[] filterBytes;
    private float degree;

    /**
     * Used by applyFilter to pair mode 0 with the filter bytes.
     */
    public AIImageParameter(int type, byte[] filterBytes) {
        this.filterMode = type;
        this.filterBytes = filterBytes;
    }

    /**
     * Used by imitateFilter, where the bitmap is the filter template.
     */
    public AIImageParameter(int type, Bitmap contentBitmap) {
        this.filterMode = type;
        this.contentBitmap = contentBitmap;
    }

    public AIImageParameter(int type, Bitmap contentBitmap, float degree) {
        this.filterMode = type;
        this.contentBitmap = contentBitmap;
        this.degree = degree;
    }
}
