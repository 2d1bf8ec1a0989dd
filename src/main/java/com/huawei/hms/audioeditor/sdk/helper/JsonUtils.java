package com.huawei.hms.audioeditor.sdk.helper;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient JSON reading: text that is not the expected JSON, or a missing key, gives null.
 */
public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private JsonUtils() {
    }

    public static JSONObject parseObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            SmartLog.e(TAG, "parseObject failed");
            return null;
        }
    }

    public static JSONArray parseArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            SmartLog.e(TAG, "parseArray failed");
            return null;
        }
    }

    /**
     * The value under key as text (a nested object or array as its JSON); null when absent.
     */
    public static String getString(JSONObject object, String key) {
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return object.optString(key, null);
    }

    public static JSONArray getArray(JSONObject object, String key) {
        if (object == null || key == null) {
            return null;
        }
        Object value = object.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return value instanceof String ? parseArray((String) value) : null;
    }
}
