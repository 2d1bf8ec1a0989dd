/*
 * Scales a Float value by (i+1) raised to -0.18*exponent; e.g. with i equal to 0, the value is
 * unchanged for any exponent.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class PowerDecay {
    public float exponent;

    public PowerDecay(float exponent) {
        this.exponent = exponent;
    }

    public final Object attenuate(Object obj, int i) {
        return Float.valueOf((float) (Math.pow(i + 1, -this.exponent * 0.18f) * ((double) ((Float) obj).floatValue())));
    }
}
