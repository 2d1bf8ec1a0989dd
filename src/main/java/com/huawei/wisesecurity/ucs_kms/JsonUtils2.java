package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.ExpiringException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
    public static String getJsonValue(String str, String str2) throws ExpiringException {
        try {
            // optString returns "" for a missing name; only malformed JSON raises 4101.
            return new JSONObject(str).optString(str2);
        } catch (JSONException e) {
            String str3 = "Get value error. ";
            throw new ExpiringException(4101L, MessageBuilder.createBuilder(str3).append(e.getMessage()).toString());
        }
    }

    /**
     * Produces JSON such as {"storeType":"mbed","keyType":2}, the form that
     * NativeKeyStore.removeKey parses back.
     */
    public static String buildCacheKey(String str, int i) throws ExpiringException {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("storeType", str);
            jSONObject.put("keyType", i);
            return jSONObject.toString();
        } catch (JSONException e) {
            throw new ExpiringException(4101L, "Build cache json error.");
        }
    }
}
