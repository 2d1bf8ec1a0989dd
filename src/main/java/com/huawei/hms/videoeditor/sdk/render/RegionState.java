/*
 * Per-layer record of a texture and its placement, with a dirty flag that setTransform raises when
 * offset or scale actually change.
 */
package com.huawei.hms.videoeditor.sdk.render;

import android.opengl.GLES30;

/**
 * Region state
 *  
 */
public final class RegionState {
    public int layerId;

    public int textureId = GLES30.GL_NONE;

    public float offsetX = 0;
    public float offsetY = 0;

    public float scaleX = 1;
    public float scaleY = 1;

    public float pivotX = 0;
    public float pivotY = 0;

    public boolean dirty = false;

    public HdrParams hdrParams = new HdrParams();

    public RegionState(int layerId) {
        this.layerId = layerId;
    }

    public final void setTransform(float offsetX, float offsetY, float scaleX, float scaleY) {
        // Changes of 1e-7 or less, such as offsetX going from 0 to 0.00000005, do not raise dirty
        // but are still stored. Pivot is not compared, and nothing in this class clears dirty.
        if (Math.abs(this.offsetX - offsetX) > 1e-07 ||
                Math.abs(this.offsetY - offsetY) > 1e-07 ||
                Math.abs(this.scaleX - scaleX) > 1e-07 ||
                Math.abs(this.scaleY - scaleY) > 1e-07) {
            dirty = true;
        }

        this.offsetX = offsetX;
        this.offsetY = offsetY;

        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
