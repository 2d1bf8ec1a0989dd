/*
 * A process-wide LRU memory cache of bitmaps keyed by non-empty strings, bounded by total byte
 * count. The LruCache is created on the first add or get and discarded by recycler. Any bitmap
 * that leaves the cache is recycled, so callers must not keep drawing one after it may have been
 * evicted. getCache treats a recycled bitmap as missing.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

/**
 * BitmapCache
 *
 */
public class BitmapCache {
    private static final String TAG = "BitmapCache";

    /**
     *
     * Max memory space
     */
    private static final int MEMORY_CACHE_SIZE = 20 * 1024 * 1024;

    private LruCache<String, Bitmap> mMemoryCache;

    private BitmapCache() {
    }

    public static BitmapCache getInstance() {
        return BitmapCacheHolder.singleton;
    }

    /**
     * The holder's static field is initialized when getInstance first touches this class.
     */
    public static class BitmapCacheHolder {
        public static BitmapCache singleton = new BitmapCache();

        private BitmapCacheHolder() {
        }
    }

    /**
     * init memory cache
     */
    private synchronized void initMemoryCache() {
        BitmapLruCache memoryCache;
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
        memoryCache = new BitmapLruCache(MEMORY_CACHE_SIZE);
        mMemoryCache = memoryCache;
    }

    /**
     * add bitmap to MemoryCache
     *
     * @param key    String
     * @param bitmap Bitmap
     */
    public void addCache(String key, Bitmap bitmap) {
        if (mMemoryCache == null) {
            initMemoryCache();
        }
        if (StringUtil.isEmpty(key)) {
            return;
        }
        // The first bitmap stored under a key wins, and later adds with that key are ignored while
        // it is still cached and not recycled.
        if (getCache(key) == null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }


    /**
     * obtain bitmap from cache
     *
     * @param key String
     * @return Bitmap
     */
    public Bitmap getCache(String key) {
        if (mMemoryCache == null) {
            initMemoryCache();
        }
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = mMemoryCache.get(key);
        // A recycled bitmap is reported as absent, but its entry stays until evicted.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        return null;
    }

    /**
     * Recycles every cached bitmap. The next add or get creates a fresh cache.
     */
    public synchronized void recycler() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }
    }

    public static class BitmapLruCache extends LruCache<String, Bitmap> {
        /**
         * Records each bitmap's counted size by object identity, so the size used when it was
         * added is also the size subtracted when it leaves.
         */
        private final Map<Bitmap, Integer> mSizes = Collections.synchronizedMap(new IdentityHashMap<>());

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // The removed bitmap is recycled on both eviction and explicit removal.
            if (oldValue != null && !oldValue.isRecycled()) {
                oldValue.recycle();
            }
            // The size record is dropped so the identity map does not keep removed bitmaps
            // reachable.
            mSizes.remove(oldValue);
            if (newValue == null) {
                remove(key);
            }
        }

        @Override
        public int sizeOf(String key, Bitmap bitmap) {
            // A bitmap keeps the size it was first counted with; one recycled before that counts as 0 bytes.
            if (bitmap == null) {
                return 0;
            }
            Integer known = mSizes.get(bitmap);
            if (known != null) {
                return known;
            }
            int size = !bitmap.isRecycled() ? bitmap.getByteCount() : 0;
            mSizes.put(bitmap, size);
            return size;
        }
    }
}
