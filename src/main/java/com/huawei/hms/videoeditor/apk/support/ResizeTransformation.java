/*
 * Glide bitmap transformation base that resolves the requested size and lets subclasses produce
 * the resized bitmap using the pool.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public abstract class ResizeTransformation implements Transformation<Bitmap> {
    @Override
    @NonNull
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int i, int i2) {
        // Invalid sizes skip this block and reach the IllegalArgumentException below.
        if (ImageUtil.isValidDimensions(i, i2)) {
            BitmapPool bitmapPool = Glide.get(context).bitmapPool;
            Bitmap bitmap = resource.get();
            // Integer.MIN_VALUE stands for the original size
            if (i == Integer.MIN_VALUE) {
                i = bitmap.getWidth();
            }
            if (i2 == Integer.MIN_VALUE) {
                i2 = bitmap.getHeight();
            }
            Bitmap transformed = transform(bitmapPool, bitmap, i, i2);
            // If the subclass returns the input bitmap itself, the original resource is returned
            // unchanged; a different bitmap is wrapped together with the pool.
            return !bitmap.equals(transformed) ? BitmapResourceUtils.obtain(transformed, bitmapPool) : resource;
        }
        throw new IllegalArgumentException("Cannot apply transformation on width: " + i + " or height: " + i2 + " less than or equal to zero and not Target.SIZE_ORIGINAL");
    }

    /**
     * When called from the transform above, the sizes are concrete rather than Integer.MIN_VALUE,
     * and returning the same bitmap means no change.
     */
    public abstract Bitmap transform(@NonNull BitmapPool bitmapPool, @NonNull Bitmap bitmap, int i, int i2);
}
