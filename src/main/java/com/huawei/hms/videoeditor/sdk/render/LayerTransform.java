/*
 * Holds one layer's placement: translation, scale, rotation, crop and pivot, alpha and opacity, a
 * texture id and optional bitmaps. The setters for translation, scale and rotation mark the cached
 * matrix stale, and getMatrix rebuilds it lazily from those three. Crop and pivot never enter the
 * matrix; changing them only raises cropChanged.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.graphics.Bitmap;
import android.opengl.Matrix;

public final class LayerTransform {
    private Bitmap bitmap;
    public float cropHeight;
    public boolean cropChanged;
    public float cropWidth;
    public float pivotX;
    public float pivotY;
    public float rotation;
    public float scaleX;
    public float scaleY;

    public float translateX;

    public float translateY;
    public int layerId;
    // True while the cached matrix matches the current transform.
    private boolean matrixValid;
    private Bitmap maskBitmap;
    public float alpha;
    private float[] matrix;
    public float opacity;
    public int textureId;

    public LayerTransform() {
        this.translateX = 0.0f;
        this.translateY = 0.0f;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.matrixValid = false;
        this.rotation = 0.0f;
        this.pivotX = 0.5f;
        this.pivotY = 0.5f;
        this.cropWidth = 1.0f;
        this.cropHeight = 1.0f;
        this.cropChanged = false;
        this.alpha = 0.0f;
        this.textureId = -1;
        this.opacity = 0.0f;
        this.layerId = 0;
        this.matrix = new float[16];
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setMaskBitmap(Bitmap bitmap) {
        this.maskBitmap = bitmap;
    }

    public Bitmap getMaskBitmap() {
        return this.maskBitmap;
    }

    public void setTranslation(float x, float y) {
        this.translateX = x;
        this.translateY = y;
        this.matrixValid = false;
    }

    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
        this.matrixValid = false;
    }

    public void setRotation(float degrees) {
        float deg = degrees;
        // Normalizes into the open range (-360, 360) and keeps the sign: 725 becomes 5, and both
        // 360 and -360 become 0.
        while (deg >= 360.0f) {
            deg -= 360.0f;
        }
        while (deg <= -360.0f) {
            deg += 360.0f;
        }
        this.rotation = deg;
        this.matrixValid = false;
    }

    public void setCrop(float px, float py, float w, float h) {
        // Flags a change only when some value moves by more than 1e-7. The flag is never cleared
        // here, and the matrix stays valid because crop is not part of it.
        if (Math.abs(this.pivotX - px) > 1.0E-7 || Math.abs(this.pivotY - py) > 1.0E-7 || Math.abs(this.cropWidth - w) > 1.0E-7 || Math.abs(this.cropHeight - h) > 1.0E-7) {
            this.cropChanged = true;
        }
        this.pivotX = px;
        this.pivotY = py;
        this.cropWidth = w;
        this.cropHeight = h;
    }

    public float[] getMatrix() {
        if (!this.matrixValid) {
            float[] values = this.matrix;
            Matrix.setIdentityM(values, 0);
            // Builds T * R * S, so a vertex is scaled first, then rotated about z by the angle in
            // degrees, then translated. The rotation step is skipped when the angle is zero.
            Matrix.translateM(this.matrix, 0, this.translateX, this.translateY, 0.0f);
            if (this.rotation != 0.0f) {
                Matrix.rotateM(this.matrix, 0, this.rotation, 0.0f, 0.0f, 1.0f);
            }
            Matrix.scaleM(this.matrix, 0, this.scaleX, this.scaleY, 1.0f);
            this.matrixValid = true;
        }
        // Returns a copy so callers cannot alter the cached matrix that later calls reuse.
        return this.matrix.clone();
    }
}
