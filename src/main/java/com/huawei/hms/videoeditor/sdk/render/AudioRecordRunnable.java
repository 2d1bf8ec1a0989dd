/*
 * Runs the recorder engine's audio writing on its own thread. An IllegalStateException during
 * writing becomes an error report, an engine shutdown and an audio encoder release. Afterwards it
 * logs how many PCM bytes were queued and the audio timestamp reached.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.ResourceMonitor;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

final class AudioRecordRunnable implements Runnable {
    public final RecorderEngine engine;

    public AudioRecordRunnable(RecorderEngine recorderEngine) {
        this.engine = recorderEngine;
    }

    @Override
    public final void run() {
        try {
            SmartLog.d("RecorderEngine", "start getAudio");
            RecorderEngine.writeAudioFrames(this.engine);
        } catch (IllegalStateException e) {
            // A force stop suppresses the 5008 error callback, but the shutdown steps below still
            // run.
            if (!RecorderEngine.isForceStopped(this.engine) && RecorderEngine.Builder2.getCallback(RecorderEngine.getBuilder(this.engine)) != null) {
                RecorderEngine.Builder2.getCallback(RecorderEngine.getBuilder(this.engine)).onError(5008, e.getMessage());
            }
            RecorderEngine.markVideoEnded(this.engine);
            this.engine.interrupt();
            if (RecorderEngine.getAudioEncoder(this.engine) != null) {
                RecorderEngine.getAudioEncoder(this.engine).releaseEncoder();
                RecorderEngine.clearAudioEncoder(this.engine);
                ResourceMonitor.onEncoderReleased("RecorderEngine_audio");
            }
        }
        // Reached after normal completion or a handled IllegalStateException; any other exception
        // propagates and skips this log.
        CostLogUtil.log(StringBuilders.create("STATS_AUDIO encoded pcm bytes: ").append(RecorderEngine.getPcmBytesQueued(this.engine)).append(", durationUs: "), RecorderEngine.getAudioPtsUs(this.engine), "RecorderEngine");
    }
}
