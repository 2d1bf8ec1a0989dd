/*
 * Contract for a component that plays an AnimatorSet built from an animator resource, letting
 * callers start, resume, cancel, reset and query it.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.Animator;
import android.animation.AnimatorSet;

import androidx.annotation.AnimatorRes;

public interface AnimatorController {
    void cancel();

    @AnimatorRes
    int getAnimatorResource();

    AnimatorSet getAnimatorSet();

    boolean isRunning();

    void onAnimationStart(Animator animator);

    void reset();

    void resume();

    void start();
}
