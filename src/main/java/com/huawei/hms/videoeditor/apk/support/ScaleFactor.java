/*
 * Holds a horizontal and a vertical scale factor, both 1 by default, printed in a form such as
 * 1.5x2.0.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class ScaleFactor {
    public float scaleX = 1.0f;

    public float scaleY = 1.0f;

    public ScaleFactor() {
    }

    public ScaleFactor(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final String toString() {
        return scaleX + "x" + scaleY;
    }
}
