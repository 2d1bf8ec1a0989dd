/*
 * Write-only holder of the audio format (encoding and sample rate) and the recognition switches.
 * It has setters and no getters, so its values are only carried onward as the config field of
 * ShortAftRequest and LongAftStartRequest. Anything left unset keeps the Java default (null, 0 or
 * false).
 */
package com.huawei.hms.videoeditor.ai.aft.cloud.bo;

/**
 * Audio format and recognition options sent with a recognition request.
 */
public class AudioConfig {
    private String encoding;
    private int sampleRate;
    private String languageCode;
    private boolean enablePunctuation;
    private boolean enableWordTimeOffset;
    private boolean enableSentenceTimeOffset;

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setEnablePunctuation(boolean enablePunctuation) {
        this.enablePunctuation = enablePunctuation;
    }

    public void setEnableWordTimeOffset(boolean enableWordTimeOffset) {
        this.enableWordTimeOffset = enableWordTimeOffset;
    }

    public void setEnableSentenceTimeOffset(boolean enableSentenceTimeOffset) {
        this.enableSentenceTimeOffset = enableSentenceTimeOffset;
    }
}
