/*
 * Immutable beat result: a timestamp ts and an integer label, built by
 * AIAudioBeatAnalyzer.analyseFrame from detector parcels. equals and hashCode both use ts and
 * label, so equal beats hash alike.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class AIAudioBeat {

    private final double ts;

    private final int label;

    public AIAudioBeat(double ts, int label) {
        this.ts = ts;
        this.label = label;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof AIAudioBeat)) {
            return false;
        }
        AIAudioBeat that = (AIAudioBeat) other;
        // ts is compared through the helper Objects.equal, and label is compared with ==.
        return com.huawei.hms.videoeditor.ai.Objects.equal(this.ts, that.getTs()) && this.label == that.getLabel();
    }

    public int getLabel() {
        return label;
    }

    public double getTs() {
        return ts;
    }

    @Override
    public int hashCode() {
        return com.huawei.hms.videoeditor.ai.Objects.hashCode(ts, label);
    }
}
