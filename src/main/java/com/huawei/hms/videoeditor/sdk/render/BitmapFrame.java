/*
 * Pairs a Bitmap with an int rotation in two public, mutable fields, with no validation.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;

public final class BitmapFrame {
    public Bitmap bitmap;
    public int rotation;

    public BitmapFrame(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation;
    }
}
