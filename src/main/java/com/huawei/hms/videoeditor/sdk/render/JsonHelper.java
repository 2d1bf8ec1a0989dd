package com.huawei.hms.videoeditor.sdk.render;

import org.json.JSONObject;

/**
 * Reads fields of server replies.
 */
public final class JsonHelper {
    private JsonHelper() {
    }

    /**
     * The field as text, or null when the reply has no such field.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }
}
