/*
 * Performs an accessibility dismiss on a view governed by a SwipeDismissBehavior. If the behavior
 * allows it, the view is shifted one full width sideways and made transparent, and the method
 * returns true. Otherwise the view is left alone and it returns false.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.Objects;

public final class SwipeDismissCommand implements AccessibilityViewCommand {
    public final SwipeDismissBehavior behavior;

    public SwipeDismissCommand(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(@NonNull View view, @Nullable AccessibilityViewCommand.CommandArguments commandArguments) {
        SwipeDismissBehavior swipeDismissBehavior = this.behavior;
        boolean moveLeft = false;
        if (!swipeDismissBehavior.canSwipeDismissView(view)) {
            return false;
        }
        // 1 is ViewCompat.LAYOUT_DIRECTION_RTL.
        boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
        int direction = swipeDismissBehavior.swipeDirection;
        // Direction 0 under RTL or 1 under LTR moves left. For example, direction 1, LTR and width
        // 300 give an offset of -300, while every other combination moves right by the width.
        if ((direction == 0 && isRtl) || (direction == 1 && !isRtl)) {
            moveLeft = true;
        }
        int width = view.getWidth();
        ViewCompat.offsetLeftAndRight(view, moveLeft ? -width : width);
        view.setAlpha(0.0f);
        Objects.requireNonNull(this.behavior);
        return true;
    }
}
