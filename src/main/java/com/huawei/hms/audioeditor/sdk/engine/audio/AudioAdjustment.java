/*
 * Changes the speed of PCM audio through native code. The constructor creates a native handle from
 * the speed parameters. adjustSpeed turns bytes into 16-bit samples, processes them natively and
 * turns the result back into bytes. release closes the handle, and after that adjustSpeed returns
 * its input unchanged.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.audioeditor.sdk.processor.AudioProcessor;
import com.huawei.hms.audioeditor.sdk.processor.PcmConverter;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.Arrays;

/**
 * AudioAdjustment
 *
 */
public class AudioAdjustment extends AudioProcessor {

    static {
        // Loads the native library when the class is first used, so the native methods declared
        // below can be bound.
        System.loadLibrary("AudioAdjustmentJniDiffVideo");
    }

    public long handle;

    public AudioSpeedParameters parameters;

    public boolean initialized;

    public PcmConverter converter;

    public AudioAdjustment(AudioSpeedParameters parameters) {
        this.parameters = parameters;
        init(parameters);
        converter = new PcmConverter();
        // Set only after the handle exists, so adjustSpeed never reaches native code without one.
        initialized = true;
    }

    @Override
    public void release() {
        super.release();
        closeHandle(handle);
        converter = null;
        initialized = false;
    }

    public byte[] adjustSpeed(byte[] pcmData) {
        if (pcmData == null) {
            SmartLog.e("AudioAdjustment", "pcmData == null");
            return null;
        }

        if (!initialized) {
            SmartLog.e("AudioAdjustment", "not initialized, pls init engine first!");
            return pcmData;
        }

        markEffectType(1);
        SmartLog.d("AudioAdjustment", "pcmData length is " + pcmData.length);

        short[] convertTo48000 = converter.toShorts(pcmData);
        // Output capacity is twice the input sample count divided by speed; e.g. 1000 samples at
        // speed 2.0 give 1000 slots, and at 0.5 give 4000.
        int sizeOutBuffer = (int) (convertTo48000.length * 2 / parameters.getSpeed());
        short[] audioOut = new short[sizeOutBuffer];
        int bytesReceived = adjustAudio(handle, convertTo48000, convertTo48000.length, audioOut);
        if (bytesReceived > sizeOutBuffer) {
            SmartLog.e("AudioAdjustment", "bytesReceived > sizeOutBuffer");
        }

        // Keeps only the count of samples the native call reports having written.
        audioOut = Arrays.copyOf(audioOut, bytesReceived);
        SmartLog.d("AudioAdjustment", "input length  is " + sizeOutBuffer + ", output length is " + audioOut.length);

        return converter.toBytes(audioOut);
    }

    @KeepOriginal
    private native int adjustAudio(long handle, short[] inShort, int sizeOfShort, short[] outShort);

    @KeepOriginal
    private native int closeHandle(long handle);

    @KeepOriginal
    private native long generateHandle(AudioSpeedParameters parameters);

    //初始化handle
    @KeepOriginal
    public void init(AudioSpeedParameters parameters) {
        handle = generateHandle(parameters);
    }

}
