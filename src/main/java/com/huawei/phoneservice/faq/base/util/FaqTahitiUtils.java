package com.huawei.phoneservice.faq.base.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes FAQ/feedback rows to the screen's start and end spacing.
 */
public final class FaqTahitiUtils {
    private FaqTahitiUtils() {
    }

    /**
     * Sets the view's start and end margins; a view without margin layout params is left alone.
     */
    public static void setMargins(View view, int start, int end) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart(start);
        params.setMarginEnd(end);
        view.setLayoutParams(params);
    }

    /**
     * Pads the view by the given spacing on its start and end sides.
     */
    public static void setWidth(View view, int spacing) {
        if (view == null) {
            return;
        }
        view.setPaddingRelative(spacing, view.getPaddingTop(), spacing, view.getPaddingBottom());
    }
}
