/*
 * Glide transformation that center-crops a bitmap to the requested size and then redraws it with
 * rounded corners of a fixed radius. transform does the crop through TransformationUtils and
 * passes the result to roundCrop; equals, hashCode and updateDiskCacheKey all include the radius,
 * so Glide's memory and disk caches keep results with different radii apart.
 */
package com.huawei.hms.videoeditor.ui.template.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Objects;

public class CustomCornerTransform extends CenterCrop {

    private float radius = 0f;

    public CustomCornerTransform(int radius) {
        this.radius = radius;
    }

    private Bitmap roundCrop(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap bitmap) {
        Paint paint = new Paint();
        // A fresh ARGB_4444 bitmap starts fully transparent, so pixels outside the rounded
        // rectangle stay transparent, while colour depth drops to 4 bits per channel.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);
        BitmapShader bitmapShader =
            new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // For a 200x200 crop and radius 16, each corner is cut along a 16 px arc and the rest of
        // the image is copied unchanged through the clamped shader.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof CustomCornerTransform) || !super.equals(object)) {
            return false;
        }
        // The cast is safe because the type was checked above.
        CustomCornerTransform that = (CustomCornerTransform) object;
        return Float.compare(that.radius, radius) == 0;
    }

    @Override
    public Bitmap transform(
            com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool, Bitmap bitmap, int outWidth, int outHeight) {
        Bitmap transformedBitmap =
            TransformationUtils.centerCrop(bitmapPool, bitmap, outWidth, outHeight);
        return roundCrop(bitmapPool, transformedBitmap);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getClass().getName().getBytes(CHARSET));
        // The float radius is written as its 4 big-endian bytes after the class name.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
    }
}
