/*
 * Holds a float array as a matrix, sixteen floats by default; getMatrix returns the held array
 * itself and setMatrix swaps in the given one.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class FloatMatrix extends FloatArrayHolder {
    public FloatMatrix() {
        this(new float[16]);
    }

    public FloatMatrix(float[] val) {
        super(val);
    }

    public final float[] getMatrix() {
        return values;
    }

    public final void setMatrix(float[] val) {
        this.values = val;
    }
}
