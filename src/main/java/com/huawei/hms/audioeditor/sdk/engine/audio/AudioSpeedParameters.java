/*
 * Mutable holder for audio speed settings: speed, volume and pitch as doubles, and sample rate,
 * channel and bit rate as ints. The fields are public, so callers can change them directly as well
 * as through the setters. Neither path validates or clamps a value.
 */
package com.huawei.hms.audioeditor.sdk.engine.audio;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 *
 * audio speed Parameters
 *
 */
@KeepOriginal
public class AudioSpeedParameters {
    /**
     * Each of the six fields has a matching getter and setter that only read or assign it.
     */
    public double speed;
    public double volume;
    public double pitch;
    public int sampleRate;
    public int channel;
    public int bitRate;

    /**
     * AudioSpeedParameters
     */
    public AudioSpeedParameters(double speed, double volume, double pitch, int sampleRate, int channel, int bitRate) {
        // Values are stored exactly as passed, so zero or negative rates and counts are accepted
        // as they are.
        this.speed = speed;
        this.volume = volume;
        this.pitch = pitch;
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.bitRate = bitRate;
    }

    /**
     * getBitRate
     * @return bitRate
     */
    public int getBitRate() {
        return this.bitRate;
    }

    /**
     * getChannel
     * @return channel
     */
    public int getChannel() {
        return this.channel;
    }

    /**
     * getPitch
     * @return pitch
     */
    public double getPitch() {
        return this.pitch;
    }

    /**
     * getSampleRate
     * @return sampleRate
     */
    public int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * getSpeed
     * @return speed
     */
    public double getSpeed() {
        return this.speed;
    }

    /**
     * getVolume
     * @return volume
     */
    public double getVolume() {
        return this.volume;
    }

    /**
     * setBitRate
     */
    public void setBitRate(int bitRate) {
        // Setters only assign; no other field is recalculated when one changes.
        this.bitRate = bitRate;
    }

    /**
     * setChannel
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * setPitch
     */
    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    /**
     * setSampleRate
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * setSpeed
     */
    public void setSpeed(double speed) {
        this.speed = speed;
    }

    /**
     * setVolume
     */
    public void setVolume(double volume) {
        this.volume = volume;
    }
}
