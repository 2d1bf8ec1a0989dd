/*
 * Reads a string field from a JSONObject and returns an empty string when the key is missing or
 * its value cannot be read as a string.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil2 {

    /**
     * 获取JSONObject中指定key的value，不存在或解析失败时返回空串
     */
    public static String getJsonString(JSONObject entry, String key) {
        try {
            if (entry.has(key)) {
                return entry.getString(key);
            }
        } catch (JSONException e) {
            SmartLog.e("JsonUtil", "getJsonFiled failed.JSONException");
        }
        return "";
    }
}
