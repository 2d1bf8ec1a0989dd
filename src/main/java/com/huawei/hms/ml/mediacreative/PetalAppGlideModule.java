/*
 * Sets Glide's cache sizes: a 30 MB in-memory resource cache, a 30 MB bitmap pool and a 200 MB
 * disk cache in the app's internal cache directory.
 */
package com.huawei.hms.ml.mediacreative;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class PetalAppGlideModule extends AppGlideModule {
    private static final String TAG = "PetalAppGlideModule";

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private static final int BITMAP_POOL_SIZE_BYTES = 30 * 1024 * 1024;

    private static final int MEMORY_CACHE_SIZE_BYTES = 30 * 1024 * 1024;

    private static final int DISK_CACHE_SIZE_BYTES = 200 * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE_BYTES));
        builder.setBitmapPool(new LruBitmapPool(BITMAP_POOL_SIZE_BYTES));
        // InternalCacheDiskCacheFactory places the cache under the app's private cache directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE_BYTES));
    }
}
