/*
 * Abstract base that keeps the given float array by reference in values, without copying it.
 */
package com.huawei.hms.videoeditor.sdk.render;

abstract class FloatArrayHolder {
    public float[] values;

    public FloatArrayHolder(float[] data) {
        values = data;
    }
}
