package com.huawei.hms.videoeditor.ui.common.view.audio.newaudio;

/**
 * What AudioRecorderManager reports while it records. Called on the recording thread.
 */
public interface IAudioRecordCallback {
    void onRecordBefore();

    /**
     * @param volume the loudness of the buffer in decibels
     * @param buffer the PCM bytes just read
     */
    void onRecording(int volume, byte[] buffer);

    void onError(String errorInfo);

    /**
     * @param duration the recorded length in milliseconds
     * @param audioPcm the path of the PCM file written
     */
    void onFinish(int duration, String audioPcm);
}
