/*
 * Holds six integer voice settings with setters that return this for chaining. Speed, volume and
 * pitch are clamped when set, while emotion, style and timbre are stored as given. Fields start at
 * 0, so the getter for a setting never set returns 0 even though the clamped setters never store
 * below 50.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.engine.common;

/**
 * voice parameter configuration
 *
 */
public class VoiceConfig {
    private int emotion;

    private int pitch;

    private int speed;

    private int style;

    private int timbre;

    private int volume;

    public int getEmotion() {
        return this.emotion;
    }

    public int getVolume() {
        return this.volume;
    }

    public int getStyle() {
        return this.style;
    }

    public int getSpeed() {
        return this.speed;
    }

    public int getTimbre() {
        return this.timbre;
    }

    public int getPitch() {
        return this.pitch;
    }

    public VoiceConfig setEmotion(int emotion) {
        this.emotion = emotion;
        return this;
    }

    /**
     * Clamps to 50..200: 30 becomes 50, 250 becomes 200, 120 stays 120. setSpeed uses the same
     * range.
     */
    public VoiceConfig setVolume(int volume) {
        if (volume < 50) {
            this.volume = 50;
        } else if (volume > 200) {
            this.volume = 200;
        } else {
            this.volume = volume;
        }
        return this;
    }

    public VoiceConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public VoiceConfig setSpeed(int speed) {
        if (speed < 50) {
            this.speed = 50;
        } else if (speed > 200) {
            this.speed = 200;
        } else {
            this.speed = speed;
        }
        return this;
    }

    public VoiceConfig setTimbre(int timbre) {
        this.timbre = timbre;
        return this;
    }

    /**
     * Pitch allows a higher upper bound than speed and volume: 300 becomes 240, 220 stays 220.
     */
    public VoiceConfig setPitch(int pitch) {
        if (pitch < 50) {
            this.pitch = 50;
        } else if (pitch > 240) {
            this.pitch = 240;
        } else {
            this.pitch = pitch;
        }
        return this;
    }
}
