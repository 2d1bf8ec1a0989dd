/*
 * Supplies byte arrays to a ByteBufferSource, drawing them from an optional ArrayPool and
 * allocating fresh ones when no pool was given.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ByteArrayProvider implements ByteBufferSource.ByteArrayPool {
    public final BitmapPool cache;
    @Nullable
    public final ArrayPool arrayPool;

    public ByteArrayProvider(BitmapPool byteArrayCache, @Nullable ArrayPool byteArrayPool) {
        this.cache = byteArrayCache;
        this.arrayPool = byteArrayPool;
    }

    @NonNull
    public final byte[] getByteArray(int indexCount) {
        ArrayPool pool = this.arrayPool;
        // Without a pool, every call allocates a new array of exactly indexCount bytes.
        if (pool == null) {
            return new byte[indexCount];
        }
        return pool.get(indexCount, byte[].class);
    }
}
