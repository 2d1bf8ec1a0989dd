/*
 * Transcodes a decoded Drawable into a byte-array resource by handing it to one of two delegates
 * by its type. A BitmapDrawable has its bitmap wrapped, with the pool, into a new resource for the
 * bitmap transcoder; a GifDrawable reaches the GIF transcoder as the same resource it came in.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableToBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableToBytesTranscoder(@NonNull final BitmapPool bitmapPool,
        @NonNull final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
        @NonNull final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull final Resource<Drawable> toTranscode, @NonNull final Options options) {
        final Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            return bitmapTranscoder.transcode(
                BitmapResourceUtils.create(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        }
        if (drawable instanceof GifDrawable) {
            // The double cast only changes the static type: the same resource object is passed on,
            // which the instanceof check above makes sound.
            return gifTranscoder.transcode((Resource<GifDrawable>) ((Resource) toTranscode), options);
        }
        // Any other Drawable type, or a null drawable, gives a null result, as the Nullable
        // annotation allows.
        return null;
    }
}
