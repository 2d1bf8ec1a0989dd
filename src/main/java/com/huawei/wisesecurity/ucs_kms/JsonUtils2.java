/*
 * Reads one string field from a JSON text and builds the small JSON record used as a cached store
 * choice. JSON failures become UcsException code 4101.
 */
package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.UcsException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
    public static String getJsonValue(String json, String name) throws UcsException {
        try {
            // optString returns an empty string when the field is absent, so only malformed JSON
            // reaches the catch.
            return new JSONObject(json).optString(name);
        } catch (JSONException e) {
            throw new UcsException(4101L, MessageBuilder.createBuilder("Get value error. ").append(e.getMessage()).toString());
        }
    }

    public static String buildCacheKey(String storeType, int keyType) throws UcsException {
        try {
            JSONObject cacheKey = new JSONObject();
            cacheKey.put("storeType", storeType);
            // For example ("mbed", 3) yields a record with storeType "mbed" and keyType 3;
            // NativeKeyStore.removeKey later reads keyType back.
            cacheKey.put("keyType", keyType);
            return cacheKey.toString();
        } catch (JSONException e) {
            throw new UcsException(4101L, "Build cache json error.");
        }
    }
}
