/*
 * Holds one chunk of synthesized audio: the byte data plus its encoding, sample rate and channel
 * mask. Instances are made only through AudioInfoBuilder, which copies the array on input, and
 * getAudioData copies it again on output. As a result, neither the producer nor a consumer can
 * change bytes another one holds. The outer class has no setters, so its fields never change after
 * construction.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing;

import android.media.AudioFormat;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * HAEAiDubbingAudioInfo
 */
@KeepOriginal
public class HAEAiDubbingAudioInfo {

    /**
     * FORMAT_PCM_8BIT - 8位，对应AudioInfoBuilder#setAudioFormat
     */
    public static final int FORMAT_PCM_8BIT = AudioFormat.ENCODING_PCM_8BIT;

    /**
     * #setAudioFormat-音频格式
     */
    public static final int FORMAT_PCM_16BIT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * #setSampleRateInHz-音频采样率
     */
    public static final int SAMPLE_RATE_16K = 16000;

    /**
     * #setChannelInfo-音频通道数
     */
    public static final int CHANNEL_OUT_MONO = AudioFormat.CHANNEL_OUT_MONO;

    /**
     * 音频数据
     */
    private byte[] audioData;

    /**
     * 音频格式
     */
    private int audioFormat;

    /**
     * #getSampleRateInHz 音频采样率
     */
    private int sampleRateInHz;

    /**
     * #getChannelInfo 音频通道数
     */
    private int channelInfo;

    /**
     * Private, so build is the only way in; the array received here is the builder's own copy and
     * is stored without another copy.
     */
    private HAEAiDubbingAudioInfo(byte[] audioData, int audioFormat, int sampleRateInHz,
                                  int channelInfo) {
        this.audioData = audioData;
        this.audioFormat = audioFormat;
        this.sampleRateInHz = sampleRateInHz;
        this.channelInfo = channelInfo;
    }

    /**
     * 获取音频数据的副本
     * @return 返回音频数据
     */
    public byte[] getAudioData() {
        // Each call allocates a fresh copy, so repeated calls cost one array allocation each.
        return audioData.clone();
    }

    /**
     * 获取音频格式
     * @return 音频格式
     */
    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * AudioInfoBuilder
     */
    public static class AudioInfoBuilder {
        private byte[] audioData;
        private int audioFormat;
        private int sampleRateInHz;
        private int channelInfo;

        public AudioInfoBuilder setAudioData(byte[] audioData) {
            // Copies at once, so the caller may reuse its buffer after this returns; a null
            // argument throws NullPointerException.
            this.audioData = audioData.clone();
            return this;
        }

        public AudioInfoBuilder setAudioFormat(int audioFormat) {
            this.audioFormat = audioFormat;
            return this;
        }

        public AudioInfoBuilder setSampleRateInHz(int sampleRate) {
            this.sampleRateInHz = sampleRate;
            return this;
        }

        public AudioInfoBuilder setChannelInfo(int channelInfo) {
            this.channelInfo = channelInfo;
            return this;
        }

        /**
         * Fields never set keep Java defaults: 0 for the ints and null for the data.
         */
        public HAEAiDubbingAudioInfo build() {
            return new HAEAiDubbingAudioInfo(audioData, audioFormat, sampleRateInHz, channelInfo);
        }
    }

    /**
     * 获取音频采样率，单位：Hz。
     * @return 音频采样率
     */
    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    /**
     * 获取音频通道信息。
     * @return 音频通道数
     */
    public int getChannelInfo() {
        return channelInfo;
    }
}
