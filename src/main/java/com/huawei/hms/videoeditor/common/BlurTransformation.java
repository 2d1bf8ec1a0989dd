/*
 * Glide bitmap transformation that blurs a copy of each image with the RenderScript intrinsic
 * blur. transform copies the source into a mutable ARGB_8888 bitmap, blurs from an input
 * allocation into an output allocation, copies the result back and frees the per-call RenderScript
 * objects. Each instance creates its RenderScript context once and reuses it. The cache key,
 * equals and hashCode depend only on the radius, so Glide treats instances with equal radii as the
 * same transformation.
 */
package com.huawei.hms.videoeditor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private static final String TAG = "blur transformation";

    private final RenderScript renderScript;
    /**
     * 25 is the default and also the largest radius ScriptIntrinsicBlur accepts, since setRadius
     * rejects values outside (0, 25].
     */
    private int radius = 25;

    public BlurTransformation(Context context) {
        this.renderScript = RenderScript.create(context);
    }

    @Override
    public Bitmap transform(@NonNull final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull final Bitmap toTransform,
                            final int outWidth, final int outHeight) {
        // Blurring a copy leaves toTransform untouched, and the result keeps the source size
        // because outWidth and outHeight are not read.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        // 分配内存
        Allocation input = Allocation.createFromBitmap(renderScript, blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(renderScript, input.getType());
        // 根据Renderscript创建脚本
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(input);
        blur.setRadius(radius);
        blur.forEach(output);
        // 拷贝数据
        output.copyTo(blurredBitmap);
        input.destroy();
        output.destroy();
        blur.destroy();
        return blurredBitmap;
    }

    public BlurTransformation(Context context, int radius) {
        this.renderScript = RenderScript.create(context);
        this.radius = radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The cache key holds TAG and the radius.
        messageDigest.update((TAG + radius).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return TAG.hashCode() * 31 + radius;
    }
}
