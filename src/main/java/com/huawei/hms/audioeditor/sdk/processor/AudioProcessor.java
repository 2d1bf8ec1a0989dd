package com.huawei.hms.audioeditor.sdk.processor;

/**
 * Base of the PCM effect processors. Each marks the effect it applies (1 speed and pitch
 * adjustment, 2 pitch shift, 3 sound field, 4 space render, 9 variable speed) while processing;
 * release clears the mark.
 */
public class AudioProcessor {
    private volatile int effectType;

    public void markEffectType(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }

    public void release() {
        effectType = 0;
    }
}
