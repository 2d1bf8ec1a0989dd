/*
 * Converts orientation values into view rotation angles and applies them, either at once or
 * through a 333 ms ValueAnimator. setRotation remaps the input, cancels any running animation and
 * picks an end angle that keeps the turn within 180 degrees. Both the call itself and each
 * animation frame go through setViewRotation, which records currentDegree and passes a
 * non-negative angle to the listener. currentDegree is the state shared between calls.
 */
package com.huawei.videoeditor.cameraclippreview.minimovie.activity;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class RotateHelper {
    private static final String TAG = "MiniMovie_RotateHelper";
    private static final long ROTATE_DURING_TIME_MS = 333L;
    private static final int UNINITED_DEGREE = -1;
    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_90 = 90;
    private static final int ORIENTATION_180 = 180;
    private static final int ORIENTATION_270 = 270;
    private static final int ORIENTATION_360 = 360;
    private final ValueAnimator degreeAnimator;
    /**
     * Stays -1 until the first rotation; an animated first call to 270 ends at -90 (since 271 >
     * 180) and animates -1→-90.
     */
    private int currentDegree = UNINITED_DEGREE;
    private final OnSetRotationListener onSetRotationDelegate;

    public RotateHelper(@NonNull OnSetRotationListener onSetRotationDelegate) {
        this.onSetRotationDelegate = onSetRotationDelegate;
        degreeAnimator = new ValueAnimator();
        degreeAnimator.setDuration(ROTATE_DURING_TIME_MS);
        degreeAnimator.addUpdateListener(animation -> {
            onAnimationUpdate(animation);
        });
    }

    /**
     * Handles exact 180-degree turns: from 0 to 180 it moves currentDegree to 360, so the animator
     * counts 360→180; from 180 to 360 it ends at 0 instead. Because it mutates currentDegree, it
     * must run before setIntValues reads that field.
     */
    private int getTargetDegreeWhenRotate180(int targetDegree) {
        // Case for 0 to 180
        if (targetDegree == ORIENTATION_180 && currentDegree == ORIENTATION_0) {
            currentDegree = ORIENTATION_360;
        } else if (targetDegree == ORIENTATION_360 && currentDegree == ORIENTATION_180) {
            targetDegree = ORIENTATION_0;
        }
        return targetDegree;
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        Object target = animation.getAnimatedValue();
        if (target instanceof Integer) {
            setViewRotation((Integer) target);
        }
    }

    /**
     * Keeps the raw angle, which may be negative, as currentDegree for the next comparison; only
     * the listener's copy is shifted, e.g. -90 becomes 270.
     */
    private void setViewRotation(int degree) {
        this.currentDegree = degree;
        if (degree < 0) {
            degree += ORIENTATION_360;
        }
        onSetRotationDelegate.setRotation(degree);
    }

    /**
     * Rotates the view to the given orientation, optionally animated.
     *
     * @param rotation target orientation in degrees
     * @param anim whether to animate the rotation
     */
    public void setRotation(int rotation, boolean anim) {
        // Swaps 90 and 270, e.g. orientation 90 becomes rotation 270; 0, 180 and any other values
        // pass through unchanged and are only logged.
        if (rotation == ORIENTATION_90) {
            rotation = ORIENTATION_270;
        } else if (rotation == ORIENTATION_270) {
            rotation = ORIENTATION_90;
        } else {
            SmartLog.d(TAG, "Current degree is " + rotation);
        }
        if (degreeAnimator.isRunning()) {
            SmartLog.d(TAG, "setRotation cancel anim");
            degreeAnimator.cancel();
        }
        if (anim) {
            if (rotation != currentDegree) {
                // Takes the shorter way round: from 270 to 0, 270 − 0 > 180, so the end becomes
                // 360 and the turn is +90 instead of −270.
                if (currentDegree - rotation > ORIENTATION_180) {
                    rotation = rotation + ORIENTATION_360;
                } else if (rotation - currentDegree > ORIENTATION_180) {
                    rotation = rotation - ORIENTATION_360;
                } else {
                    rotation = getTargetDegreeWhenRotate180(rotation);
                }
                SmartLog.d(TAG, "setRotation anim " + this.currentDegree + "=>" + rotation);
                degreeAnimator.setIntValues(this.currentDegree, rotation);
                degreeAnimator.start();
                setViewRotation(rotation);
            }
        } else {
            SmartLog.d(TAG, "setRotation " + this.currentDegree + "=>" + rotation);
            setViewRotation(rotation);
        }
    }

    public interface OnSetRotationListener {
        void setRotation(int rotation);
    }
}
