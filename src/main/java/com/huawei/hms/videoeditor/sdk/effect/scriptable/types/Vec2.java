/*
 * A mutable pair of float coordinates; the empty constructor leaves both at 0.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

public class Vec2 {
    public float x;

    public float y;

    public Vec2() {
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
