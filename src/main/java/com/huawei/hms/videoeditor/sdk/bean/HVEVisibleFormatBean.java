/*
 * Carries video and audio format details of a media clip as plain values, filled in through
 * setters and read back through getters. Its one derived value, calculateBpp, gives the video
 * stream's bits per pixel, weighted the same way HVEVideoProperty weights a source clip's bit
 * rate.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class HVEVisibleFormatBean {

    private String videoFormat;

    /**
     * Bit rate and frame rate start at 0, and width and height at 0 too, so calculateBpp returns
     * -1 until all four are set to positive values.
     */
    private int bitRate = 0;

    private int frameRate = 0;

    private int sampleRate = 0;

    private String mime;

    private int channelCount = 0;

    private int bitDepth = 0;

    private long duration;

    private int width;

    private int height;

    private long rotation;

    /**
     * Returns -1 when any input is not positive. Otherwise it returns bit rate over pixels per
     * second, times 2, or times 1.5 when the shorter side is at least 2160. Example: 8,000,000 bps
     * at 1920 x 1080 and 30 fps gives 8,000,000 / 62,208,000 ≈ 0.1286, doubled to about 0.257.
     */
    public float calculateBpp() {
        if (bitRate <= 0 || frameRate <= 0 || width <= 0 || height <= 0) {
            return -1F;
        }
        return (bitRate / ((float) width * height * frameRate)) * (Math.min(width, height) >= 2160 ? 1.5f : 2f);
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getMime() {
        return mime;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    @KeepOriginal
    public long getDuration() {
        return duration;
    }

    @KeepOriginal
    public int getWidth() {
        return width;
    }

    @KeepOriginal
    public int getHeight() {
        return height;
    }

    @KeepOriginal
    public long getRotation() {
        return rotation;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRotation(long rotation) {
        this.rotation = rotation;
    }
}
