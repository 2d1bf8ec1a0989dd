/*
 * One chunk of PCM with its timestamp, bit depth, channel count and sample rate, which are all
 * fixed at construction. Only the data and sourceChannels can change afterwards, and
 * sourceChannels starts equal to channels.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

/**
 * PCM samples of one moment: their time, format, and how many channels the source had before conversion.
 */
public class AudioFrame {
    private final long timestamp;

    private byte[] pcmData;

    private final int bitsPerSample;

    private final int channels;

    private final int sampleRate;

    private int sourceChannels;

    public AudioFrame(long timestamp, byte[] pcmData, int bitsPerSample, int channels, int sampleRate) {
        this.timestamp = timestamp;
        this.pcmData = pcmData;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
        this.sampleRate = sampleRate;
        // Equals channels until setSourceChannels says otherwise.
        this.sourceChannels = channels;
    }

    public AudioFrame copy() {
        // The byte array is cloned, so changes to the copy's samples do not reach this frame;
        // sourceChannels is copied by hand because the constructor resets it to channels.
        AudioFrame frame = new AudioFrame(timestamp, pcmData == null ? null : pcmData.clone(), bitsPerSample,
            channels, sampleRate);
        frame.sourceChannels = sourceChannels;
        return frame;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public byte[] getPcmData() {
        return pcmData;
    }

    public void setPcmData(byte[] pcmData) {
        this.pcmData = pcmData;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSourceChannels() {
        return sourceChannels;
    }

    public void setSourceChannels(int sourceChannels) {
        this.sourceChannels = sourceChannels;
    }
}
