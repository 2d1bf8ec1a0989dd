/*
 * Wraps a native object that merges the given audio paths and images string into outPutPath, and
 * reports progress back through a static callback. The constructor creates the native object with
 * a weak reference to this wrapper. merge runs the native merge under mLock, and release destroys
 * the native object under the same lock, so a merge and a release never overlap. After release the
 * handle is 0 and merge returns -1.
 */
package com.huawei.hms.videoeditor.sdk.engine.muxer;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.ThreadManager;

import java.lang.ref.WeakReference;

@KeepOriginal
public class HmcMediaMuxer {

    private static final String TAG = "HmcMediaMuxer";

    private final Object mLock = new Object();
    /**
     * Zero means there is no native object, either because creation returned 0 or because release
     * already ran.
     */
    private long m_nativeHandle = 0L;
    /**
     * Volatile because it is written on a ThreadManager thread and read on the thread that calls
     * callbackForNative.
     */
    private volatile boolean mStop = false;
    private ProgressCallback mCallback;

    public HmcMediaMuxer() {
        m_nativeHandle = nativeCreate(new WeakReference<>(this));
    }

    public interface ProgressCallback {
        /**
         * onProgress
         *
         * @param progress progress
         * @return non-zero to stop the merge
         */
        int onProgress(long progress);

    }

    @KeepOriginal
    private static int callbackForNative(Object ref, long progress, boolean isEnd) {
        SmartLog.d(TAG, "callbackForNative=" + progress + ", isEnd=" + isEnd);
        HmcMediaMuxer hmcMediaMuxer = (HmcMediaMuxer) ((WeakReference<?>) ref).get();
        if (hmcMediaMuxer == null) {
            return -1;
        }
        ThreadManager.getInstance().execute(() -> {
            ProgressCallback callback = hmcMediaMuxer.mCallback;
            if (callback != null) {
                int ret = callback.onProgress(progress);
                if (ret != 0) {
                    hmcMediaMuxer.mStop = true;
                }
            }

        });
        if (hmcMediaMuxer.mStop) {
            return -1;
        }
        return 0;
    }

    public int merge(String[] audios, String images, String outPutPath, ProgressCallback callback) {
        synchronized (mLock) {
            if (m_nativeHandle == 0) {
                SmartLog.w(TAG, "m_nativeHandle is 0");
                return -1;
            }
            mCallback = callback;
            return nativeMerge(m_nativeHandle, audios, images, outPutPath);
        }
    }

    public void release() {
        synchronized (mLock) {
            if (m_nativeHandle != 0) {
                nativeDestroy(m_nativeHandle);
                m_nativeHandle = 0;
            }
            mCallback = null;
        }
    }

    private native long nativeCreate(Object ref);

    private native void nativeDestroy(long m_nativeHandle);

    private native int nativeMerge(long m_nativeHandle, String[] audios, String images, String outPutPath);

}
