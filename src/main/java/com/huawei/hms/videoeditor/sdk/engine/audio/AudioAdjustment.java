/*
 * Wraps a native audio adjustment library, which is loaded once when the class is first
 * initialized; init hands the speed parameters to native code and keeps the native handle it
 * returns.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

public class AudioAdjustment {
    static{
        System.loadLibrary("AudioAdjustmentJni");
    }
    /**
     * Opaque native handle produced by generateHandle; it stays 0 until init has run, and a second
     * init call overwrites it.
     */
    private long handle;
    @KeepOriginal
    public void init(AudioSpeedParameters parameters){
        handle = generateHandle(parameters);
    }
    @KeepOriginal
    private native long generateHandle(AudioSpeedParameters parameters);
    @KeepOriginal
    private native int ajustAudio(long handle,short[] sample,int channels,short[] result);
    @KeepOriginal
    private native int closeHandle(long handle);
}
