/*
 * Ties a category entry to a PlayStyle and decides whether a path belongs to that style by
 * comparing lowercased path prefixes.
 */
package com.huawei.videoeditor.editor.data.category;

import android.graphics.Bitmap;

import com.huawei.videolib.Path;
import com.huawei.videolib.style.PlayStyle;

import java.util.Locale;

/**
 * Base data entry of the output style.
 *
 */

public class StyleRepresentation extends BaseRepresentation {
    private static final String SLOW_PATH_ROOT = "/style/slow/";
    private static final String DELAYED_PATH_ROOT = "/style/delayed/";
    private final PlayStyle mStyle;

    public StyleRepresentation(PlayStyle style, int nameId, int drawableId) {
        super(nameId, drawableId);
        mStyle = style;
    }

    public StyleRepresentation(PlayStyle style, int nameId, Bitmap bitmap) {
        super(nameId, bitmap);
        mStyle = style;
    }

    public PlayStyle getStyle() {
        return mStyle;
    }

    @Override
    public boolean isSame(Path path) {
        // Both sides are lowercased with a fixed locale, so the comparison ignores case whatever
        // the device language is.
        String styleRootPath = mStyle.getPath().toString().toLowerCase(Locale.ENGLISH);
        String stylePath = path.toString().toLowerCase(Locale.ENGLISH);

        // Any style under the delayed or slow root is widened to that root. For example, a style
        // at /style/slow/x then matches the path /style/slow/y. Other styles match their own path
        // and anything beneath it.
        if (styleRootPath.startsWith(DELAYED_PATH_ROOT)) {
            styleRootPath = DELAYED_PATH_ROOT;
        }
        if (styleRootPath.startsWith(SLOW_PATH_ROOT)) {
            styleRootPath = SLOW_PATH_ROOT;
        }
        return (styleRootPath.equals(stylePath) || stylePath.startsWith(styleRootPath));
    }
}
