/*
 * Runs the recorder's video frame writing as a Runnable. If writing fails with
 * IllegalStateException or IllegalArgumentException, the task logs the failure and reports error
 * 5016 to the builder's callback, unless the engine was force-stopped or no callback exists. It
 * then stops recording and releases the encoder and the engine. After the write or a caught
 * failure, it logs the encoded duration against the builder's duration.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * video file coding task.
 */
final class VideoEncodeTask implements Runnable {
    public VideoEncodeTask(RecorderEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        try {
            RecorderEngine.writeVideoFrames(this.engine);
        } catch (IllegalStateException | IllegalArgumentException e) {
            SmartLog.e("RecorderEngine", "process video data error:" + e.getMessage());
            if (!RecorderEngine.isForceStopped(this.engine)
                && RecorderEngine.Builder2.getCallback(RecorderEngine.getBuilder(this.engine)) != null) {
                RecorderEngine.Builder2.getCallback(RecorderEngine.getBuilder(this.engine)).onError(5016, e.getMessage());
            }
            this.engine.stopRecording();
            this.engine.releaseEncoder();
            this.engine.release();
        }
        CostLogUtil.logCost(new StringBuilder("STATS_VIDEO encoded currentDurationUs: ")
            .append(RecorderEngine.getCurrentDurationUs(this.engine)).append(" builder.durationUs:"),
            RecorderEngine.Builder2.getDurationUs(RecorderEngine.getBuilder(this.engine)), "RecorderEngine");
    }

    public final RecorderEngine engine;
}
