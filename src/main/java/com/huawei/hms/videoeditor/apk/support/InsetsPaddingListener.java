/*
 * Window-insets listener that grows a view's relative padding by the system window insets on the
 * chosen sides, applies that padding, then passes the insets and padding to an optional delegate.
 * Left and right insets map to start or end according to layout direction. The top inset is never
 * added.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final boolean updateBottom;
    public final boolean updateLeft;
    public final boolean updateRight;
    public final ViewUtils.OnApplyWindowInsetsListener delegate;

    public InsetsPaddingListener(boolean updateBottom, boolean updateLeft, boolean updateRight, ViewUtils.OnApplyWindowInsetsListener listener) {
        this.updateBottom = updateBottom;
        this.updateLeft = updateLeft;
        this.updateRight = updateRight;
        this.delegate = listener;
    }


    @Override
    @NonNull
    public final WindowInsetsCompat onApplyWindowInsets(View view, @NonNull WindowInsetsCompat windowInsetsCompat, @NonNull ViewUtils.RelativePadding padding) {
        if (this.updateBottom) {
            // Padding is changed in place, so the delegate receives the already increased values.
            padding.bottom += windowInsetsCompat.getSystemWindowInsetBottom();
        }
        boolean isLayoutRtl = ViewUtils.isLayoutRtl(view);
        if (this.updateLeft) {
            // In a right-to-left layout the left edge is the end, so the left inset goes to end;
            // e.g. a left inset of 24 with end 16 gives end 40.
            if (isLayoutRtl) {
                padding.end += windowInsetsCompat.getSystemWindowInsetLeft();
            } else {
                padding.start += windowInsetsCompat.getSystemWindowInsetLeft();
            }
        }
        if (this.updateRight) {
            if (isLayoutRtl) {
                padding.start += windowInsetsCompat.getSystemWindowInsetRight();
            } else {
                padding.end += windowInsetsCompat.getSystemWindowInsetRight();
            }
        }
        // Padding is applied before the delegate runs, so a delegate that sets padding again
        // overrides this result.
        ViewCompat.setPaddingRelative(view, padding.start, padding.top, padding.end, padding.bottom);
        ViewUtils.OnApplyWindowInsetsListener listener = this.delegate;
        if (listener != null) {
            // The delegate's returned insets replace the incoming ones; without a delegate, the
            // insets are returned unchanged.
            windowInsetsCompat = listener.onApplyWindowInsets(view, windowInsetsCompat, padding);
        }
        return windowInsetsCompat;
    }
}
