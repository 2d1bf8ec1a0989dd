/*
 * Wraps a native GIF decoder identified by a long handle, where 0 means no native decoder exists.
 * create builds an instance and calls init; on failure it releases the instance and returns null,
 * so callers get either a live handle or nothing. getGifBitmap, init and release hold mLock around
 * the handle, while getDuration, getWidth and getHeight pass it to native code without the lock.
 * getDuration(String) works from a path and needs no handle.
 */
package com.huawei.hms.videoeditor.sdk.engine.image.gif;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

@KeepOriginal
public class HmcGifDecoder {
    private final String tag = this.getClass().getName();

    private Object mLock = new Object();
    private long mNativeHandle = 0;

    @KeepOriginal
    public static HmcGifDecoder create(String filePath) {
        HmcGifDecoder gifDecoder = new HmcGifDecoder();
        if (gifDecoder.init(filePath)) {
            return gifDecoder;
        } else {
            gifDecoder.release();
            return null;
        }
    }

    @KeepOriginal
    public long getDuration() {
        return nativeGetDuration(mNativeHandle);
    }

    @KeepOriginal
    public Bitmap getGifBitmap(long rotation) {
        synchronized (mLock) {
            return nativeGetGifBitmap(mNativeHandle, rotation);
        }
    }

    public boolean init(String filePath) {
        synchronized (mLock) {
            mNativeHandle = nativeCreate(filePath);
            if (mNativeHandle == 0) {
                SmartLog.w(tag, "Gif decoder create failed!");
                return false;
            } else {
                return true;
            }
        }
    }

    @KeepOriginal
    public void release() {
        SmartLog.i(tag, "Releasing gif decoder.");
        synchronized (mLock) {
            // Zeroing the handle under the lock makes a second release a no-op.
            if (mNativeHandle != 0) {
                nativeDestroy(mNativeHandle);
                mNativeHandle = 0;
            }
        }
        SmartLog.i(tag, "Gif decoder is released.");
    }

    @KeepOriginal
    public long getDuration(String filePath) {
        return nativeGetDurationByPath(filePath);
    }

    private native long nativeCreate(String filePath);

    private native void nativeDestroy(long handle);

    private native long nativeGetDuration(long handle);

    private native long nativeGetDurationByPath(String filePath);

    private native Bitmap nativeGetGifBitmap(long handle, long rotation);

    private native int nativeGetHeight(long handle);

    private native int nativeGetWidth(long handle);

    @KeepOriginal
    public int getHeight() {
        return nativeGetHeight(mNativeHandle);
    }

    @KeepOriginal
    public int getWidth() {
        return nativeGetWidth(mNativeHandle);
    }
}
