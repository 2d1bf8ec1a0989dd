/*
 * Holds one layer's settings as a mutable bean whose setters return this, so a layer is built by
 * chaining calls. Aspect defaults to 1.0; the other fields stay zero or null until they are set,
 * and no setter checks its value.
 */
package com.huawei.videolib.gles.gldrawer;

import android.graphics.RectF;

import com.huawei.videolib.gles.animations.CurvedAnimation;

/**
 * One material's layer: the texture's size, aspect and rotation, the face it shows, and the
 * animations it is drawn through. The material id names the texture the layer draws.
 */
public class LayerConfig {
    private float mAspect = 1.0f;
    private int mWidth;
    private int mHeight;
    private String mType;
    private String mMaterialId;
    private int mRotation;
    /**
     * Stays null unless set.
     */
    private RectF mPortraitPosition;
    /**
     * The caller's array itself is stored, not a copy, so later changes to it show through here.
     */
    private CurvedAnimation[] mCurvedAnimations;

    public float getAspect() {
        return mAspect;
    }

    public LayerConfig setAspect(float aspect) {
        mAspect = aspect;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    public LayerConfig setWidth(int width) {
        mWidth = width;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    public LayerConfig setHeight(int height) {
        mHeight = height;
        return this;
    }

    /**
     * "image" or "video".
     */
    public String getType() {
        return mType;
    }

    public LayerConfig setType(String type) {
        // Stored as given; the value is not checked against the two names.
        mType = type;
        return this;
    }

    public String getMaterialId() {
        return mMaterialId;
    }

    public LayerConfig setMaterialId(String materialId) {
        mMaterialId = materialId;
        return this;
    }

    public int getRotation() {
        return mRotation;
    }

    public LayerConfig setRotation(int rotation) {
        // Any int is accepted; it is not reduced to a multiple of 90.
        mRotation = rotation;
        return this;
    }

    public RectF getPortraitPosition() {
        return mPortraitPosition;
    }

    public LayerConfig setPortraitPosition(RectF portraitPosition) {
        mPortraitPosition = portraitPosition;
        return this;
    }

    public CurvedAnimation[] getCurvedAnimations() {
        return mCurvedAnimations;
    }

    public LayerConfig setCurvedAnimations(CurvedAnimation[] curvedAnimations) {
        mCurvedAnimations = curvedAnimations;
        return this;
    }
}
