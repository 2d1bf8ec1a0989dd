/*
 * Animator listener bound to one BottomAppBar that clears the bar's d field when the animation
 * finishes.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

import java.util.Objects;

public final class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimatorListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Reads the static u into an unused local, then requires a non-null bar, so a null bar
        // throws NullPointerException before d is touched.
        BottomAppBar bar = bottomAppBar;
        int ignored = BottomAppBar.u;
        Objects.requireNonNull(bar);
        bottomAppBar.d = null;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        Objects.requireNonNull(bottomAppBar);
    }
}
