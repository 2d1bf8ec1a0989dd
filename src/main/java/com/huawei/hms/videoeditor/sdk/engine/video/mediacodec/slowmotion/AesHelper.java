/*
 * Routes encoded audio from the slow-motion audio encoder into the engine's shared video encoder
 * as samples. When audio ends, it either tells that encoder audio is finished or, on failure,
 * marks the engine unsuccessful and releases its wait; in both cases the audio decode is released.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion;

import android.media.MediaCodec;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.nio.ByteBuffer;

final class AesHelper implements SlowMotionAudioDecode.AudioDataCallback {
    public final SlowMotionEngine engine;

    public final SlowMotionAudioDecode decode;

    public AesHelper(SlowMotionEngine engine, SlowMotionAudioDecode decode) {
        this.engine = engine;
        this.decode = decode;
    }

    @Override
    public final void audioData(ByteBuffer outBuf, MediaCodec.BufferInfo info) {
        SlowMotionEngine.getVideoEncoder(this.engine).writeSample(outBuf, info);
    }

    @Override
    public final void onFinish(boolean success, String errorMsg) {
        FrameworkDrmFactory.logInfoBoolean("Audio  Finished -", success, "SlowMotionEngine");
        if (!success) {
            SmartLog.e("SlowMotionEngine", "Audio Failed");
            this.engine.success = false;
            // Releasing the latch here ends the wait in encodeRange without the encoder's own
            // finish callback.
            SlowMotionEngine.getFinishLatch(this.engine).countDown();
        } else {
            SlowMotionEngine.getVideoEncoder(this.engine).finishAudio();
        }
        this.decode.release();
    }
}
