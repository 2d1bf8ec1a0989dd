/*
 * Three mutable float components that are set together by the constructor.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

public class Vec3 {
    public float x;

    public float y;

    public float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
