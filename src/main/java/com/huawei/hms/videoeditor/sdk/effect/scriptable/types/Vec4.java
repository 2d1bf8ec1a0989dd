/*
 * Four mutable float components: the no-argument constructor gives all zeros, and fromColor splits
 * a packed colour int into them.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable.types;

import android.graphics.Color;

public class Vec4 {
    public float x;

    public float y;

    public float z;

    public float w;

    public Vec4() {
        this(0.0f, 0.0f, 0.0f, 0.0f);
    }

    public Vec4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * RGBA of an ARGB colour int, each in 0..1.
     */
    public static Vec4 fromColor(int color) {
        // Dividing by 255 maps each 8-bit channel to 0..1, so red 128 gives about 0.502; alpha
        // goes last, into w.
        return new Vec4(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f,
            Color.alpha(color) / 255.0f);
    }
}
