package com.huawei.hms.videoeditor.commonutils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of gallery thumbnails by file path, sized to an eighth of the heap.
 */
public final class GalleryThumbNailCache {
    private static final GalleryThumbNailCache INSTANCE = new GalleryThumbNailCache();

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
        (int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };

    private GalleryThumbNailCache() {
    }

    public static GalleryThumbNailCache getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the thumbnail unless it is missing, recycled, or wider than the thumbnail width.
     */
    public void addMemoryCache(String path, Bitmap bitmap, int thumbWidth) {
        if (path == null || bitmap == null || bitmap.isRecycled() || bitmap.getWidth() > thumbWidth) {
            return;
        }
        cache.put(path, bitmap);
    }

    public Bitmap getCachedBitmap(String path) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = cache.get(path);
        if (bitmap != null && bitmap.isRecycled()) {
            cache.remove(path);
            return null;
        }
        return bitmap;
    }
}
