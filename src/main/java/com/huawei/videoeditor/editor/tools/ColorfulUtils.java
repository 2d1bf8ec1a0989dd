/*
 * Reads the theme's accent colour and applies it to an edit text's underline tint and to its
 * text-selection highlight.
 */
package com.huawei.videoeditor.editor.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Colours widgets with the theme's accent colour.
 */
public final class ColorfulUtils {
    /**
     * Alpha of the selection highlight: 0x66 is 102 of 255, about 40% opacity.
     */
    private static final int HIGHLIGHT_ALPHA = 0x66;

    private ColorfulUtils() {
    }

    /**
     * The edit text's underline and selection take the accent colour.
     */
    public static void decorateColorfulForEditText(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        TypedValue typedValue = new TypedValue();
        // If the theme lacks the attribute, the edit text keeps its current look.
        if (!context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true)) {
            return;
        }
        // A non-zero resourceId means the attribute points to a colour resource; otherwise data
        // holds the colour value itself.
        int accent = typedValue.resourceId != 0 ? context.getColor(typedValue.resourceId) : typedValue.data;
        editText.setBackgroundTintList(ColorStateList.valueOf(accent));
        editText.setHighlightColor(Color.argb(HIGHLIGHT_ALPHA, Color.red(accent), Color.green(accent),
            Color.blue(accent)));
    }
}
