/*
 * Static view helpers that do nothing, or return null, when given a null activity or view, so
 * callers need no checks of their own.
 */
package com.huawei.hms.videoeditor.ui.common.tools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null-safe view helpers.
 */
public class Views {
    /**
     * The cast is unchecked: a view of another type fails only where the result is used as T.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(Activity activity, int id) {
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        return view == null ? null : (T) view.findViewById(id);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Does nothing unless the layout params hold margins. Otherwise it sets all four margins in
     * pixels and assigns the params back, which requests a new layout.
     */
    public static void setViewMargin(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
