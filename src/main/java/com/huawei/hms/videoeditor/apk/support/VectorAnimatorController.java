/*
 * Abstract base for controllers of an Animator subtype, holding per-item value arrays sized at
 * construction and an optional listener helper; subclasses supply start, stop, reset and callback
 * handling.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.Animator;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Common attributes of an animator controller.
 */
public abstract class VectorAnimatorController<T extends Animator> {
    /** Float values, two per item. */
    public final float[] floatValues;

    /**
     * Never set here; null until assigned elsewhere.
     */
    public AnimatorListenerHelper listener;

    public final int[] intValues;

    /**
     * Each item takes two floats and one int, so 3 items give 6 floats and 3 ints.
     */
    public VectorAnimatorController(int size) {
        floatValues = new float[size * 2];
        intValues = new int[size];
    }

    /**
     * Start the animation.
     */
    public abstract void start();

    /**
     * Stop the animation.
     */
    public abstract void stop();

    public abstract void registerAnimationCallback(@NonNull Animatable2Compat.AnimationCallback animCallback);

    public abstract void unregisterAnimationCallback();

    public abstract void clearAnimationCallbacks();

    public abstract void reset();
}
