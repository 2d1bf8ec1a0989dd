package com.huawei.videoeditor.editor.data;

import com.huawei.videolib.overlay.OverlayStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * HeadStyleChecker, check the destination head style of project.
 *
 */
public class HeadStyleChecker {

    /**
     * Maps a head style path that is no longer available to the path used in its place. Lookups
     * match the exact string.
     */
    private static final Map<String, String> CORRECT_DELETE_STYLE_MAP = new HashMap<String, String>(16) {
        {
            put(OverlayStyle.COLOR.path, OverlayStyle.LINE.path);
            put(OverlayStyle.DOWN.path, OverlayStyle.ZOOM_IN.path);
            put(OverlayStyle.LEFT.path, OverlayStyle.RIGHT.path);
        }
    };

    private HeadStyleChecker() {

    }

    /**
     * If it is a deleted style, it will return the replacement style, used for project unpack
     * from database.
     *
     * @param headStyle target style
     * @return real style existing.
     */
    public static String checkHeadStyle(String headStyle) {
        // A path that is not a key, including null, is returned unchanged.
        if (CORRECT_DELETE_STYLE_MAP.containsKey(headStyle)) {
            return CORRECT_DELETE_STYLE_MAP.get(headStyle);
        }

        return headStyle;
    }
}
