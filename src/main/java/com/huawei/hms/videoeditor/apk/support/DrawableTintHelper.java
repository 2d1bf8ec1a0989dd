/*
 * Builds a PorterDuff color filter from a tint list, resolved against a drawable's current state.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * The helper of drawable tint
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class DrawableTintHelper {

    @Nullable
    public static PorterDuffColorFilter createTintFilter(@NonNull Drawable drawable, @Nullable
        ColorStateList colorStateList, @Nullable PorterDuff.Mode tintMode) {
        // Both the tint list and the mode are needed; if either is missing the caller gets null,
        // meaning no filter.
        if (colorStateList == null || tintMode == null) {
            return null;
        }
        // Picks the color for the drawable's current state set. If the list has no match it falls
        // back to 0, which is fully transparent.
        final int color = colorStateList.getColorForState(drawable.getState(), 0);
        return new PorterDuffColorFilter(color, tintMode);
    }
}
