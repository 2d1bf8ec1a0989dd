/*
 * Decodes a ByteBufferSource by passing its byte buffer and the held bitmap pool to
 * BitmapResourceUtils.obtain. The width, height and options arguments are ignored.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Decodes a {@link ByteBufferSource} into a resource backed by the bitmap pool.
 */
public final class ByteBufferResourceDecoder implements ResourceDecoder {

    public final BitmapPool bitmapPool;

    public ByteBufferResourceDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public Resource decode(@NonNull Object source, int width, int height, @NonNull Options options) throws IOException {
        // The cast throws ClassCastException when source is not a ByteBufferSource.
        return BitmapResourceUtils.obtain(((ByteBufferSource) source).getByteBuffer(), this.bitmapPool);
    }

    @Override
    public boolean handles(@NonNull Object source, @NonNull Options options) throws IOException {
        // Accepts every source without inspecting it, so decode relies on callers passing only
        // ByteBufferSource objects.
        return true;
    }
}
