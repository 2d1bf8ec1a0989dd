/*
 * Implements every Animator.AnimatorListener callback with only a debug log, so subclasses
 * override just the events they need.
 */
package com.huawei.hms.videoeditor.ui.view;

import android.animation.Animator;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * MomentImageView subclasses this to override start and end only.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    private static final String TAG = "SimpleAnimatorListener";
    @Override
    public void onAnimationStart(Animator animator) {
        SmartLog.d(TAG, "onAnimationStart");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        SmartLog.d(TAG, "onAnimationEnd");
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        SmartLog.d(TAG, "onAnimationCancel");
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        SmartLog.d(TAG, "onAnimationRepeat");
    }
}
