/*
 * Holds a layer's translation, rotation and scale, plus size, enabled, opacity and layer values,
 * and builds a 4x4 matrix from the first three on demand. Setters store values and clear
 * matrixDirty; getMatrix rebuilds the cached matrix while matrixDirty is false, sets it true and
 * returns a copy.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.Matrix;

public final class TransformState {
    private float[] matrix;

    private float translateX = 0.0f;

    private float translateY = 0.0f;

    private float scaleX = 1.0f;

    private float scaleY = 1.0f;

    /**
     * False means the cached matrix is out of date. It starts false, so the first getMatrix call
     * builds the matrix.
     */
    private boolean matrixDirty = false;

    private float rotation = 0.0f;

    public int width;

    public int height;

    public boolean enabled;

    public float opacity = 1.0f;

    private int layer = 0;

    public TransformState(int width, int height, boolean enabled) {
        this.width = width;
        this.height = height;

        this.matrix = new float[16];
        this.enabled = enabled;
    }

    public void setTranslation(float x, float y) {
        this.translateX = x;
        this.translateY = y;
        this.matrixDirty = false;
    }

    public float[] getMatrix() {
        if (!this.matrixDirty) {
            float[] mat = this.matrix;
            Matrix.setIdentityM(mat, 0);
            // android.opengl.Matrix post-multiplies, giving translate × rotate × scale, so a
            // vertex is scaled first, then rotated about z in degrees, then moved.
            Matrix.translateM(mat, 0, this.translateX, this.translateY, 0);
            if (this.rotation != 0.0f) {
                Matrix.rotateM(mat, 0, this.rotation, 0, 0, 1.0f);
            }
            Matrix.scaleM(mat, 0, this.scaleX, this.scaleY, 1f);

            this.matrixDirty = true;
        }

        return this.matrix.clone();
    }

    public void setRotation(float rotation) {
        // Brings the angle into the open range -360 to 360: 725 becomes 5, and -400 becomes -40.
        while (rotation >= 360.00f) {
            rotation -= 360.00f;
        }
        while (rotation <= -360.00f) {
            rotation += 360.00f;
        }

        this.rotation = rotation;
        this.matrixDirty = false;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
        this.matrixDirty = false;
    }
}
