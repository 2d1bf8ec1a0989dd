/*
 * Crops a bitmap to a circle as a Glide-style transformation. The source is scaled to cover a
 * square whose side is the smaller requested dimension, then centered on it. The image is drawn
 * through a circle onto a pooled bitmap under the shared bitmap lock. Cache identity is fixed, so
 * every instance produces the same disk key, compares equal and shares one hash code.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public final class CircleCropTransformation extends ResizeTransformation {
    public static final byte[] ID_BYTES =
        "com.bumptech.glide.load.resource.bitmap.CircleCrop.1".getBytes(CacheKey.CHARSET);

    @Override
    public Bitmap transform(
            @NonNull BitmapReusePool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: out 100x200 and source 400x200 give an edge of 100 and a radius of 50. The
        // scales are 0.25 and 0.5, so the max is 0.5 and the scaled size is 200x100. The rect is
        // (-50, 0, 150, 100), which trims the sides evenly.
        int destMinEdge = Math.min(outWidth, outHeight);
        float radius = destMinEdge / 2.0F;
        int srcWidth = toTransform.getWidth();
        int srcHeight = toTransform.getHeight();
        // The larger scale is taken so the image covers the whole square and no transparent gap
        // stays inside the circle.
        float maxScale = Math.max(destMinEdge / (float) srcWidth, destMinEdge / (float) srcHeight);
        float scaledWidth = srcWidth * maxScale;
        float scaledHeight = maxScale * srcHeight;
        float left = (destMinEdge - scaledWidth) / 2.0F;
        float top = (destMinEdge - scaledHeight) / 2.0F;
        RectF destRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        Bitmap toCrop = TransformationUtils.alphaSafeBitmap(pool, toTransform);
        Bitmap result = pool.get(destMinEdge, destMinEdge, TransformationUtils.alphaSafeConfig(toTransform));
        // The output needs alpha because the pixels outside the circle must stay transparent.
        result.setHasAlpha(true);
        Lock lock = TransformationUtils.BITMAP_LOCK;
        lock.lock();
        try {
            Canvas canvas = new Canvas(result);
            // The circle is drawn first so that the bitmap paint, which keeps source pixels only
            // where something is already drawn, clips the image to it.
            canvas.drawCircle(radius, radius, radius, TransformationUtils.CIRCLE_SHAPE_PAINT);
            canvas.drawBitmap(toCrop, null, destRect, TransformationUtils.CIRCLE_BITMAP_PAINT);
            // This detaches the output bitmap from the canvas before the lock is released.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        // This returns the intermediate copy to the pool only when alphaSafeBitmap made a new one,
        // never the caller's input.
        if (!toCrop.equals(toTransform)) {
            pool.put(toCrop);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransformation;
    }

    @Override
    public int hashCode() {
        return 1101716364;
    }
}
