/*
 * Feeds timeline audio to the editor's audio exporter in 40 ms steps on whatever thread runs it.
 * For each step it updates the preload manager for the current time and channel, then compiles
 * that slice into the exporter. The loop stops when the editor's state machine leaves state 5 or
 * the time passes the timeline duration. Any exception ends the loop, is reported and goes to the
 * callback as code 5021.
 */
package com.huawei.hms.videoeditor.sdk;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEncodeEngine;
import com.huawei.hms.videoeditor.sdk.render.ExceptionReporter;

/**
 * 音频编译任务类
 */
final class AudioCompileTask implements Runnable {
    /**
     * Position in the timeline, starting at 0 and rising by 40 after each compiled slice. It is
     * never reset after construction.
     */
    private long audioTime;

    private final HuaweiVideoEditor editor;

    private final HVETimeLine timeline;

    private final int channel;

    private final AudioEncodeEngine.EncodeCallback audioCallback;

    AudioCompileTask(HuaweiVideoEditor editor, HVETimeLine timeline, int channel,
        AudioEncodeEngine.EncodeCallback audioCallback) {
        this.editor = editor;
        this.timeline = timeline;
        this.channel = channel;
        this.audioCallback = audioCallback;
        this.audioTime = 0;
    }

    @Override
    public void run() {
        try {
            while (HuaweiVideoEditor.getStateMachineOf(this.editor).getState() == 5) {
                // The check is strict, so the slice at the duration itself is still compiled. With
                // duration 80 the times 0, 40 and 80 are sent, and 120 ends the loop.
                if (audioTime > this.timeline.getDuration()) {
                    break;
                }
                SmartLog.i("HuaweiVideoEditor", "startRealAudioCompile start audioTime: " + audioTime);
                // Preload state is updated for this time and channel before the slice at the same
                // time is compiled.
                HuaweiVideoEditor.getPreloadManagerOf(this.editor).updateInvisible(this.timeline, audioTime, true, this.channel);
                this.timeline.compileToAudioEngine(HuaweiVideoEditor.getAudioExporter(this.editor), audioTime, this.channel);
                audioTime += 40;
                SmartLog.i("HuaweiVideoEditor", "startRealAudioCompile audioTime: " + audioTime);
            }
        } catch (Exception exception) {
            ExceptionReporter.reportException(exception, new StringBuilder("Audio Decode error "), "HuaweiVideoEditor");
            // The callback is optional; when it is null the failure is only reported and logged.
            AudioEncodeEngine.EncodeCallback audioCallback = this.audioCallback;
            if (audioCallback != null) {
                audioCallback.onError(5021, "Audio Decode error");
            }
        }
        SmartLog.i("HuaweiVideoEditor", "End Audio Decode");
        // The exporter is finished and released on every exit: normal end, state change or
        // exception.
        // finish() reports the end, on which the caller may stop the export and drop the editor's exporter
        AudioEncodeEngine exporter = HuaweiVideoEditor.getAudioExporter(this.editor);
        if (exporter != null) {
            exporter.finish();
            exporter.release();
        }
    }
}
