/*
 * InsetDrawable that insets its wrapped drawable by the given amounts but reports no minimum size
 * and no padding to the view that hosts it.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

/**
 * Inset drawable that reports no minimum size and no padding.
 */
public final class CardInsetDrawable extends InsetDrawable {

    public CardInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight,
        int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    @Override
    public final int getMinimumHeight() {
        // Returning -1 means no intrinsic minimum, so a view using this as its background is not
        // made to grow.
        return -1;
    }

    @Override
    public final int getMinimumWidth() {
        return -1;
    }

    @Override
    public final boolean getPadding(Rect padding) {
        // Returning false leaves the host view's padding unchanged, so the insets move the drawing
        // but not the content.
        return false;
    }
}
