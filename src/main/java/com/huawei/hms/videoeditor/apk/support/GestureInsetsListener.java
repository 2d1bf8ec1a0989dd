/*
 * Applies window insets to a bottom sheet view and its BottomSheetBehavior. The top inset always
 * goes to the behavior's r field. The bottom, left and right insets are added to the view's
 * initial padding only when the behavior's m, n and o flags are set. The bottom gesture inset goes
 * to k when applyGestureInsets is true. The behavior's u method then runs if m or
 * applyGestureInsets holds.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class GestureInsetsListener implements InsetsViewUtils.OnApplyInsetsListener {

    public final BottomSheetBehavior behavior;

    public final boolean applyGestureInsets;

    public GestureInsetsListener(BottomSheetBehavior bottomSheetBehavior, boolean applyGestureInsets) {
        this.behavior = bottomSheetBehavior;
        this.applyGestureInsets = applyGestureInsets;
    }

    @Override
    public WindowInsetsCompat applyInsets(View view, WindowInsetsCompat windowInsetsCompat,
            InsetsViewUtils.InitialPadding initialPadding) {
        this.behavior.r = windowInsetsCompat.getSystemWindowInsetTop();
        boolean isRtl = InsetsViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        BottomSheetBehavior bottomSheetBehavior = this.behavior;
        if (bottomSheetBehavior.m) {
            bottomSheetBehavior.q = windowInsetsCompat.getSystemWindowInsetBottom();
            // Example: initial bottom padding 16 and a bottom inset of 48 give padding 64; the
            // inset is also kept in q.
            paddingBottom = initialPadding.bottom + this.behavior.q;
        }
        if (this.behavior.n) {
            // In right-to-left layouts the left side is the end, so the initial end padding feeds
            // the left and start feeds the right.
            paddingLeft = (isRtl ? initialPadding.end : initialPadding.start) + windowInsetsCompat.getSystemWindowInsetLeft();
        }
        if (this.behavior.o) {
            paddingRight = (isRtl ? initialPadding.start : initialPadding.end) + windowInsetsCompat.getSystemWindowInsetRight();
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (this.applyGestureInsets) {
            this.behavior.k = windowInsetsCompat.getMandatorySystemGestureInsets().bottom;
        }
        BottomSheetBehavior currentBehavior = this.behavior;
        if (currentBehavior.m || this.applyGestureInsets) {
            currentBehavior.u();
        }
        return windowInsetsCompat;
    }
}
