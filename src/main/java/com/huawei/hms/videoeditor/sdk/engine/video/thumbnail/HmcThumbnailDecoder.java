package com.huawei.hms.videoeditor.sdk.engine.video.thumbnail;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;

/**
 * This is used to generate thumbnails.
 *
 */
@KeepOriginal
public class HmcThumbnailDecoder {
    /**
     * Set after the first setAppCacheDir call; once it is true, later calls do not reach the
     * native side, so the first directory set stays in effect.
     */
    public static boolean misAppCacheSet;
    /**
     * Zero means no native decoder. It is zero before init, after a failed nativeCreate, and after
     * release.
     */
    private long mNativeHandle = 0;

    private Object mLock = new Object();

    static {
        System.loadLibrary("HuaweiMediaCreativity");
    }

    private String tag;

    /**
     * Initializes a thumbnail decoder.
     *
     * @param path File path of the video.
     * @return The thumbnail decoder, or null if initialization fails.
     */
    public static HmcThumbnailDecoder create(String path) {
        HmcThumbnailDecoder hmcThumbnailDecoder = new HmcThumbnailDecoder();
        boolean init = hmcThumbnailDecoder.init(path);
        if (!init) {
            // The handle is still zero here, so release only logs and never calls nativeDestroy.
            hmcThumbnailDecoder.release();
            return null;
        }
        return hmcThumbnailDecoder;
    }

    private boolean init(String path) {
        final StringBuilder mb = MessageBuilder.create("HmcThumbnailDecoder[");
        mb.append(this.hashCode()).append("]");
        tag = mb.toString();

        synchronized (mLock) {
            mNativeHandle = nativeCreate(path);

            if (mNativeHandle == 0) {
                SmartLog.w(tag, "Thumbnail decoder create failed!");
                return false;
            }

            return true;
        }
    }

    /**
     * Set the cache file path, which is used to store image cache data.
     *
     * @param cacheDir the cache file path.
     */
    public static void setAppCacheDir(String cacheDir) {
        if (!misAppCacheSet) {
            nativeSetAppCache(cacheDir);
            misAppCacheSet = true;
        }
    }

    private native long nativeCreate(String path);

    private native void nativeDestroy(long nativeHandle);

    private static native void nativeSetAppCache(String cacheDir);

    private native Bitmap nativeGetThumbnail(long nativeHandle, long timeMs, boolean exact);
    private static native void nativeClearThumbnail(String path);

    /**
     * Holds mLock so a decode cannot overlap release destroying the same native handle.
     */
    public Bitmap getThumbnailAt(long timeMs, boolean exact) {
        synchronized (mLock) {
            return nativeGetThumbnail(mNativeHandle, timeMs, exact);
        }
    }

    /**
     * Releases the thumbnail decoder. If no longer use the thumbnail decoder, call the function,
     * which is used to release resources allocated to the thumbnail
     */
    public void release() {
        SmartLog.i(tag, "Releasing thumbnail decoder.");

        synchronized (mLock) {
            // The zero check and the reset after destroy make repeated release calls harmless, and
            // nativeDestroy runs at most once per handle.
            if (mNativeHandle != 0) {
                nativeDestroy(mNativeHandle);

                mNativeHandle = 0;
            }
        }

        SmartLog.i(tag, "Thumbnail decoder is released.");
    }

    /**
     * Clear the thumbnail corresponding to the path.
     *
     * @param path File path of the video.
     */
    public static void clearThumbnail(String path) {
        nativeClearThumbnail(path);
    }
}
