package com.huawei.hms.videoeditor.sdk.engine.rendering.vividcolorproc.processor;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * CUVA metadata processor backed by native code.
 */
public class CuvaMetadataProcessor {
    // Handle of the native processor
    private long nativeHandle = 0;

    /**
     * True only after nativeInit returned a nonzero handle, and false again after release. process
     * and release check this flag, not nativeHandle.
     */
    private boolean initialized = false;

    /**
     * Creates the processor and initializes the native side.
     */
    public CuvaMetadataProcessor() {
        initNative();
    }

    /**
     * initNative.
     */
    private void initNative() {
        // A 0 handle means native init failed. The flag stays false, so the next process call
        // tries again.
        nativeHandle = nativeInit();
        if (nativeHandle == 0) {
            SmartLog.e("CuvaMetadataProcessor", "nativeInit fail!");
            return;
        }
        initialized = true;
    }

    /**
     * release.
     */
    public final void release() {
        if(!initialized){
            return;
        }
        // nativeHandle keeps its old value after release. Only the flag marks it stale, and the
        // next process call replaces it.
        nativeRelease(nativeHandle);
        initialized = false;
    }

    /**
     * process, initializing the native side again if needed.
     *
     * @param frameIndex frameIndex
     * @param width width
     * @param height height
     * @return processed data, empty if the native side could not be initialized
     */
    public final byte[] process(int frameIndex, int width, int height) {
        // Re-creates the native side after release or a failed init. An empty array, never null,
        // reports that it still could not be created.
        if(!initialized){
            initNative();
            if(!initialized){
                return new byte[0];
            }
        }
        return nativeProc(nativeHandle, frameIndex, width, height);
    }

    /**
     * nativeInit.
     *
     * @return native handle, 0 on failure
     */
    private native long nativeInit();

    /**
     * nativeRelease.
     *
     * @param nativeHandle nativeHandle
     */
    private native void nativeRelease(long nativeHandle);

    /**
     * nativeProc
     *
     * @param nativeHandle nativeHandle
     * @param frameIndex frameIndex
     * @param width width
     * @param height height
     * @return processed data
     */
    private native byte[] nativeProc(long nativeHandle, int frameIndex, int width, int height);
}
