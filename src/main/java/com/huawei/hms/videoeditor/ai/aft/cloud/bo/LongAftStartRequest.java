package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Starts a long recognition task for a file of the given size, duration and hash.
 */
public class LongAftStartRequest {
    private long contentLength;
    private long audioLength;
    private String contentHash;
    private AudioConfig config;

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }

    public void setContentHash(String contentHash) {
        this.contentHash = contentHash;
    }

    public void setConfig(AudioConfig config) {
        this.config = config;
    }
}
