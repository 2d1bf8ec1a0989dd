/*
 * Holds a 3x3 matrix as a float array, nine zeros by default; setMatrix stores the given array
 * itself rather than copying it.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class Matrix3Holder extends FloatArrayHolder {


    public final float[] getMatrix() {
        return this.values;
    }

    public Matrix3Holder(float[] matrix) {
        super(matrix);
    }

    public Matrix3Holder() {
        this(new float[9]);
    }

    public final void setMatrix(float[] matrix) {
        this.values = matrix;
    }
}
