/*
 * Keeps a float array through FloatArrayHolder; the no-argument constructor starts with four
 * zeros.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Vector4Holder extends FloatArrayHolder {
    public Vector4Holder(float[] values) {
        super(values);
    }

    public Vector4Holder() {
        this(new float[4]);
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }
}
