/*
 * Holds the speed, volume, pitch, sample rate, channel count and bit rate that VariableSpeed
 * passes to its native generateHandle from init. Each getter and setter pair reads or overwrites
 * one field. Nothing is derived or validated here.
 */
package com.huawei.hms.videoeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Implemented speed parameter set
 *
 */
@KeepOriginal
public class AudioSpeedParameters {
    /**
     * Speed
     */
    private double speed;

    /**
     * Volume
     */
    private double volume;

    /**
     * Pitch
     */
    private double pitch;

    /**
     * Sample rate, unit Hz
     */
    private int sampleRate;

    /**
     * Channel
     */
    private int channel;

    /**
     * Bit rate
     */
    private int bitRate;

    /**
     * Parameters passed to the native generateHandle
     */
    public AudioSpeedParameters(double speed, double volume, double pitch,
        int sampleRate, int channel, int bitRate) {
        // Values are stored exactly as given, with no range checks, so zero or negative numbers
        // reach the native side unchanged. For example, a speed of 0 is kept as 0.
        this.speed = speed;
        this.volume = volume;
        this.pitch = pitch;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.bitRate = bitRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getChannel() {
        return channel;
    }

    public double getPitch() {
        return pitch;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public double getSpeed() {
        return speed;
    }

    public double getVolume() {
        return volume;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }
}
