/*
 * Keeps one process-wide LRU cache of frame thumbnails. Its budget is an eighth of the maximum
 * heap, counted in kilobytes, and each entry weighs its bitmap's byte count. Entries are stored
 * and found by a key built from path, frame time and size, so writers and readers must pass the
 * same three values. A recycled bitmap is never stored, and a lookup that finds one drops it from
 * the cache.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of video frame thumbnails by file path, frame time and thumbnail size, sized to
 * an eighth of the heap.
 */
public final class ThumbNailMemoryCache {
    private static final ThumbNailMemoryCache INSTANCE = new ThumbNailMemoryCache();

    /**
     * Example: a 256 MB heap gives 32768 KB; a 200x200 ARGB_8888 bitmap weighs 156 KB, so about
     * 210 such thumbnails fit before the least recently used ones are evicted.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
        (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private ThumbNailMemoryCache() {
    }

    public static ThumbNailMemoryCache getInstance() {
        return INSTANCE;
    }

    private static String getKey(String path, long time, int size) {
        // Example: path /a.mp4, time 1000 and size 120 give the key /a.mp4_1000_120.
        return path + "_" + time + "_" + size;
    }

    public void addMemoryCache(String path, long time, Bitmap bitmap, int size) {
        if (path == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        cache.put(getKey(path, time, size), bitmap);
    }

    public Bitmap getCachedBitmap(String path, long time, int size) {
        if (path == null) {
            return null;
        }
        String key = getKey(path, time, size);
        Bitmap bitmap = cache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(key);
            return null;
        }
        return bitmap;
    }
}
