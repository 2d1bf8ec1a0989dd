/*
 * Recycles each bitmap in the list that is non-null and not yet recycled, then empties the list.
 */
package com.huawei.hms.videoeditor.ui.track.view.utils;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Frees the thumbnails a track view no longer draws.
 */
public class BitmapRecycler {
    public static void recycleBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // No recycled bitmap is left in the list for later drawing.
        bitmaps.clear();
    }
}
