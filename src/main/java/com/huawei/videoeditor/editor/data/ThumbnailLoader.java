/*
 * Decodes thumbnail frames of one video through an MMEdit instance and keeps the bitmaps in a
 * memory cache shared by every loader. init sizes the thumbnails and opens the decoder, and
 * startThumbnailsWithTimeArray then requests frames. Decoded frames come back through
 * onReceiveThumbnail, which subclasses override to cache them. Lookups rebuild the same key from
 * the file path, thumbnail size, timestamp and view context, so writers and readers must use the
 * same ThumbnailData. Each cache access locks the shared cache, and that lock also guards this
 * instance's timestamp-to-key map.
 */
package com.huawei.videoeditor.editor.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.huawei.mmedit.MMEdit;
import com.huawei.mmedit.Thumbnail;
import com.huawei.mmedit.ThumbnailInfo;
import com.huawei.videoeditor.editor.param.ThumbnailData;
import com.huawei.videolib.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThumbnailLoader implements Thumbnail.ThumbnailReceiver {
    private static final String TAG = "ThumbnailLoader";

    private static final int CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Static, so every loader shares one 10 MiB budget, counted in bytes by sizeOf. A 160x90
     * ARGB_8888 bitmap counts as 57,600 bytes, so about 182 fit before the least recently used are
     * evicted.
     */
    private static final LruCache<String, Bitmap> sHardBitmapCache =
            new LruCache<String, Bitmap>(CACHE_SIZE) {
                /**
                 * @return the size of the bitmap.
                 */
                @Override
                protected final int sizeOf(String key, Bitmap bitmap) {
                    final int bitmapSize;
                    if (null == bitmap) {
                        Log.d("ThumbnailLoader", "sizeOf bitmap is null.");
                        bitmapSize = 0;
                    } else {
                        bitmapSize = bitmap.getByteCount();
                    }
                    return bitmapSize;
                }
    };

    protected MMEdit mThumbnailEdit = new MMEdit();
    protected boolean mHasInitialized = false;
    protected ThumbnailData mThumbnailData;
    /**
     * Maps each cached timestamp to its cache key so that entries can later be dropped by time.
     */
    protected Map<Integer, String> mKeyToTime = new HashMap<>();

    public ThumbnailLoader(Context context) {

    }

    public void addBitmapToCache(int timestamp, String key, Bitmap bitmap) {
        if (null != bitmap) {
            synchronized (sHardBitmapCache) {
                Log.d("Bitmap", "The bitmap is initialized?");
                sHardBitmapCache.put(key, bitmap);
                mKeyToTime.put(timestamp, key);
            }
        }
    }

    protected void clearCache() {
        synchronized (sHardBitmapCache) {
            sHardBitmapCache.evictAll();
            mKeyToTime.clear();
        }
    }

    protected Bitmap getBitmapFromCache(String key) {
        synchronized (sHardBitmapCache) {
            Bitmap bitmap = sHardBitmapCache.get(key);
            return bitmap == null ? null : bitmap;
        }
    }

    /**
     * The context tag goes first, so the same frame shown in two different contexts gets two
     * separate entries.
     */
    protected String getImageCacheKey(String url, String loadContext) {
        return new StringBuilder().append(loadContext).append(url).toString();
    }

    /**
     * A null view yields null, which StringBuilder appends as the text "null" in the key.
     */
    String getLoadContext(View imageView) {
        String loadContext;
        if (imageView == null) {
            Log.d(TAG, "getLoadContext imageView is null.");
            loadContext = null;
        } else {
            Context context = imageView.getContext();
            loadContext = Integer.toHexString(context.hashCode());
        }
        return loadContext;
    }

    public void init(ThumbnailData thumbnailData) {
        mThumbnailData = thumbnailData;

        // The longer side of the thumbnail is 480, the other follows the video aspect ratio
        int thumbnailWidth = 480;
        int thumbnailHeight = 480;
        // For 1920x1080 the ratio is about 1.778, which gives 480x270. For 1080x1920 it is 0.5625,
        // which gives 270x480. A zero height gives an infinite or NaN ratio, which rounds one side
        // to 0 and skips initialization below.
        float aspectRatio = thumbnailData.videoWidth / (float)(thumbnailData.videoHeight);
        if (aspectRatio > 1) {
            thumbnailHeight = Math.round(thumbnailWidth / aspectRatio);
        } else {
            thumbnailWidth = Math.round(thumbnailHeight * aspectRatio);
        }
        if (!thumbnailData.filepath.isEmpty() && thumbnailWidth > 0 && thumbnailHeight > 0) {
            // The old decoder is destroyed and the flag cleared first, so a failed re-init leaves
            // the loader uninitialized. A return value of 0 from initThumbnail counts as success.
            mThumbnailEdit.destroyThumbnail();
            mHasInitialized = false;
            if (mThumbnailEdit.initThumbnail(thumbnailData.filepath, thumbnailWidth,
                    thumbnailHeight) == 0) {
                mHasInitialized = true;
            }
        }
    }

    public boolean isCurrentThumbnailDecodeBusy() {
        return mThumbnailEdit.getThumbnailStatus() == 1;
    }

    public boolean isThumbnailSdkInitialized() {
        return mHasInitialized;
    }

    public int[] loadFromCache(ThumbnailData thumbnailData, int timestamp) {
        int[] pixels = null;
        String url = makeUrl(thumbnailData, timestamp);

        // A blank url yields null. Spaces are stripped before lookup to match how the keys were
        // stored.
        if (!"".equals(url.trim())) {
            /** Get the bitmap from the bitmap cache. **/
            Bitmap bitmap = getBitmapFromCache(getImageCacheKey(url.replaceAll(" ", ""),
                    getLoadContext(thumbnailData.view)));

            if (null != bitmap) {
                // The array is sized from thumbnailData, but getPixels fills the bitmap's own
                // width and height. Cached bitmaps must therefore have the requested thumbnail
                // size.
                pixels = new int[thumbnailData.thumbnailWidth * thumbnailData.thumbnailHeight];
                int width = bitmap.getWidth();
                bitmap.getPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
            }
        }
        return pixels;
    }

    public Bitmap loadFromCacheBitmap(int timestamp) {
        Bitmap bitmap;
        // init must have run first, because the key is built from the ThumbnailData that init
        // stored.
        String url = makeUrl(mThumbnailData, timestamp);
        if ("".equals(url.trim())) {
            bitmap = null;
        } else {
            /** Get the bitmap from bitmap cache in this thumbnail loader. **/
            bitmap = getBitmapFromCache(getImageCacheKey(url.replaceAll(" ", ""),
                    getLoadContext(mThumbnailData.view)));
        }
        return bitmap;
    }

    /**
     * Parts are joined without separators: "/a.mp4" at 160x90 and 2000 ms gives "/a.mp4160902000".
     */
    protected String makeUrl(ThumbnailData thumbnailData, int timestamp) {
        return new StringBuilder(thumbnailData.filepath)
                .append(thumbnailData.thumbnailWidth)
                .append(thumbnailData.thumbnailHeight)
                .append(timestamp).toString();
    }

    /**
     * Frames are ignored here. Subclasses decide what to do with each decoded frame.
     */
    @Override
    public void onReceiveThumbnail(ThumbnailInfo thumbnailInfo) {}

    public void releaseContext() {
        Log.d(TAG, "releaseContext");
        // The flag is cleared before the decoder is destroyed. The shared cache is then emptied
        // for all loaders, not just this one.
        this.mHasInitialized = false;
        this.mThumbnailEdit.destroyThumbnail();
        clearCache();
    }

    /**
     * Drops the listed timestamps from the map first, then evicts the bitmaps under every key
     * still in the map. The map keeps those remaining entries.
     */
    public void removeAll(List<Integer> timeList) {
        synchronized (sHardBitmapCache) {
            if (timeList != null) {
                for (int time : timeList) {
                    if (mKeyToTime.containsKey(time)) {
                        mKeyToTime.remove(time);
                    }
                }
            }
            for (String key : mKeyToTime.values()) {
                if (key != null) {
                    sHardBitmapCache.remove(key);
                }
            }
        }
    }

    protected void removeBitmapFromCache(String key) {
        if (key != null) {
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.remove(key);
            }
        }
    }

    public void startThumbnailsWithTimeArray(List<Integer> timeList) {
        if (timeList != null && !timeList.isEmpty() && mHasInitialized) {
            Log.d("TIMELIST", "Thumbnail started?");
            // Passes this loader as the receiver, so each frame comes back through
            // onReceiveThumbnail. Nothing is requested before a successful init or for an empty
            // list.
            mThumbnailEdit.startThumbnail(Utils.convertToArray(timeList),
                    1, this);
        }
    }

    public interface ThumbnailLoadListener {
        /**
         * finished loading image call back function
         *
         * @param thumbnail
         * @param path,     Original file path
         * @param width
         * @param height
         * @param timestamp
         */
        void onImagePixelsLoaded(int[] thumbnail, String path, int width, int height, int timestamp);

        /**
         * finished loading image call back function
         *
         * @param thumbnail
         * @param path,     Original file path
         * @param width
         * @param height
         * @param timestamp
         */
        void onImagePixelsLoaded(Bitmap thumbnail, String path, int width, int height, int timestamp);
    }
}
