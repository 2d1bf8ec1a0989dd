/*
 * Applies a native sound-field effect from the MediaSwsJni library to PCM data. The constructor
 * passes an AssetManager and a RequestParas to swsInit to get a handle. process checks the length
 * and initialized, converts the bytes to shorts, renders one block under the lock and converts
 * back. release closes the handle and clears initialized, after which process returns its input
 * unchanged.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import android.content.res.AssetManager;

import com.huawei.hms.audioeditor.sdk.processor.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class SoundGround extends AudioProcessor {
    public String TAG = "SoundGround";

    public long[] handle;

    public final Object lock = new Object();

    public PcmConverter converter;

    public AssetManager assetManager;

    public boolean initialized = false;

    /**
     * process accepts only a non-zero byte length that is a multiple of this value.
     */
    public int blockSize = 7680;

    static {
        System.loadLibrary("MediaSwsJni");
    }

    /**
     * SoundGround
     */
    public SoundGround(AssetManager assetManager, RequestParas requestParas) {
        // Appending the hash code gives each instance's log lines a distinct tag.
        this.TAG += this.hashCode();
        this.handle = swsInit(assetManager, requestParas);
        this.assetManager = assetManager;
        this.converter = new PcmConverter();
        this.initialized = true;
    }

    public final native int swsApply(long[] handle, short[] inBuffer, short[] outBuffer, int blockSize, int channelCount);

    public final native void swsClose(long[] handle);

    public final native long[] swsInit(AssetManager assetManager, RequestParas requestParas);

    /**
     * apply
     */
    public final void renderBlock(short[] inBuffer, short[] outBuffer, int blockSize, int channelCount)
    {
        synchronized (lock) {
            // With no usable handle nothing is written, so outBuffer stays zero-filled and process
            // returns the converted zeros.
            if (handle == null || handle.length == 0) {
                return;
            }
            swsApply(handle, inBuffer, outBuffer, blockSize, channelCount);
        }
    }

    /**
     * release all cache
     */
    @Override
    public void release() {
        super.release();
        synchronized (lock) {
            if (handle != null && handle.length != 0) {
                swsClose(handle);
            }
            converter = null;
            initialized = false;
        }
    }

    /**
     * apply
     */
    public byte[] process(byte[] pcmData) {
        // A null, empty or non-multiple input, such as 7000 bytes where 7000 % 7680 is not 0, is
        // returned as is before initialized is even checked.
        if (null == pcmData || pcmData.length == 0 || (pcmData.length % blockSize != 0)) {
            SmartLog.e(TAG, "stream api swsApply pcmData length is null or" + " length is not fit 40ms!");
            return pcmData;
        }
        if (!initialized) {
            SmartLog.e(TAG, "not initialized, pls init engine first!");
            return pcmData;
        }
        // 3 is the value passed to markEffectType; the variable is then reset to 2 for the native
        // render call.
        int channelCount = 3;
        markEffectType(channelCount);
        byte[] bytes = pcmData.clone();
        short[] inBuffer = converter.toShorts(bytes);
        short[] outBuffer = new short[inBuffer.length];
        channelCount = 2;
        // The native return value is not checked; the whole converted buffer is rendered as one
        // block.
        renderBlock(inBuffer, outBuffer, inBuffer.length, channelCount);
        return converter.toBytes(outBuffer);
    }
}
