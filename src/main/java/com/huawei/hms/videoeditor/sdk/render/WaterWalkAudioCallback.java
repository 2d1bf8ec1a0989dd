/*
 * Forwards audio buffers from an AudioNoPCMDecode to the WaterWalkEngine's video encoder through
 * writeSample, skipping them while that encoder is null. State or argument errors from writing are
 * logged and dropped. On finish, whatever isSuccess says, it finishes the encoder's audio and then
 * releases the decoder.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.media.MediaCodec;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.AudioNoPCMDecode;

import java.nio.ByteBuffer;

final class WaterWalkAudioCallback implements AudioNoPCMDecode.AudioDataCallback {
    public WaterWalkAudioCallback(WaterWalkEngine outerClass, AudioNoPCMDecode audioNoPCMDecode) {
        this.audioNoPCMDecode = audioNoPCMDecode;
        this.outerClass = outerClass;
    }

    @Override
    public void audioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        try {
            if (WaterWalkEngine.getVideoEncoder(outerClass) != null) {
                WaterWalkEngine.getVideoEncoder(outerClass).writeSample(data, info);
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            SmartLog.e("WaterWalkEngine", "AudioNoPCMDecode prepare error :" + e.getMessage());
        }
    }

    @Override
    public void onFinish(boolean isSuccess, String msg) {
        WaterWalkEngine.getVideoEncoder(outerClass).finishAudio();
        audioNoPCMDecode.release();
    }

    public final AudioNoPCMDecode audioNoPCMDecode;
    public final WaterWalkEngine outerClass;
}
