/*
 * Turns data into a BitmapDrawable resource. It runs a wrapped Bitmap decoder and wraps that
 * decoder's result with the held Resources. Both decode and handles defer to the wrapped decoder,
 * so this class adds no format support of its own.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import java.io.IOException;

public final class BitmapDrawableDecoder<DataType> implements ResourceDecoder<DataType, BitmapDrawable> {
    public final ResourceDecoder<DataType, Bitmap> decoder;
    public final Resources resources;

    public BitmapDrawableDecoder(@NonNull Resources resources, @NonNull ResourceDecoder<DataType, Bitmap> decoder) {
        this.resources = resources;
        this.decoder = decoder;
    }

    /**
     * Width, height and options pass straight to the wrapped decoder. Its Bitmap resource is then
     * wrapped by BitmapDrawableResources.obtain with the held Resources.
     */
    @Override
    public final Resource<BitmapDrawable> decode(@NonNull DataType dataType, int width, int height, @NonNull Options options) throws IOException {
        Resource<Bitmap> decoded = this.decoder.decode(dataType, width, height, options);
        return BitmapDrawableResources.obtain(this.resources, decoded);
    }

    @Override
    public final boolean handles(@NonNull DataType dataType, @NonNull Options options) throws IOException {
        return this.decoder.handles(dataType, options);
    }
}
