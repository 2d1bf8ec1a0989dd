/*
 * Runs the audio pass for the engine's slow range on a worker thread; both bounds are passed in
 * microseconds, as the engine stores them.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.slowmotion;

final class DecodeRunnable implements Runnable {
    public final SlowMotionEngine engine;

    public final SlowMotionAudioDecode decode;

    public DecodeRunnable(SlowMotionEngine engine, SlowMotionAudioDecode decode) {
        this.engine = engine;
        this.decode = decode;
    }

    @Override
    public final void run() {
        this.decode.processRange(SlowMotionEngine.getStartUs(this.engine), SlowMotionEngine.getEndUs(this.engine));
    }
}
