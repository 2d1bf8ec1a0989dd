package com.huawei.hms.videoeditor.ui.common.bean;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;

/**
 * An animation put on a clip: the material it came from, its effect, and the part of the timeline
 * it covers (in point, out point and duration, in ms).
 */
public class AnimationData {
    private String effectName;

    private String effectPath;

    private String effectId;

    private HVEEffect hveEffect;

    private long inPoint;

    private long outPoint;

    private long currentDuration;

    public AnimationData(String effectName, String effectPath, String effectId, HVEEffect hveEffect, long inPoint,
        long outPoint, long currentDuration) {
        this.effectName = effectName;
        this.effectPath = effectPath;
        this.effectId = effectId;
        this.hveEffect = hveEffect;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
        this.currentDuration = currentDuration;
    }

    public String getEffectName() {
        return effectName;
    }

    public String getEffectPath() {
        return effectPath;
    }

    public String getEffectId() {
        return effectId;
    }

    public HVEEffect getHveEffect() {
        return hveEffect;
    }

    public long getInPoint() {
        return inPoint;
    }


    public long getOutPoint() {
        return outPoint;
    }


    public long getCurrentDuration() {
        return currentDuration;
    }

}
