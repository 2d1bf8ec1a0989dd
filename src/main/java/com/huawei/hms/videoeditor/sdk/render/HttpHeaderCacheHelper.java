/*
 * Shared singleton that parses a JSON map of response headers and stores an expiry timestamp for a
 * base URL in the preference cache under "MaterialsUpdateTime".
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.TimeUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.Map;

public final class HttpHeaderCacheHelper {
    private static final HttpHeaderCacheHelper INSTANCE = new HttpHeaderCacheHelper();

    private HttpHeaderCacheHelper() {}

    public static HttpHeaderCacheHelper getInstance() {
        return INSTANCE;
    }

    public final void saveHeaders(String baseUrl, String respHeaders) {
        SmartLog.d("HttpHeaderCacheHelp", "doSave ---- begin");
        if (StringUtil.isEmpty(respHeaders)) {
            return;
        }

        Map<String, Object> respHeaderMap = (Map<String, Object>) GsonUtils.fromJson(respHeaders, Map.class);
        if (respHeaderMap == null || respHeaderMap.isEmpty()) {
            return;
        }

        String expriration = null;
        if (respHeaderMap.containsKey("expires")) {
            int ttl = MathUtils.parseInt(String.valueOf(respHeaderMap.get("expires")), 0);
            LogWrapper.write("repsonse expires ", ttl, "HttpHeaderCacheHelp");
            // An expires value of zero, or one that parseInt maps to its default 0, falls back to
            // 30 * 60 = 1800 seconds. For example, expires 600 gives now + 600000 ms, formatted as
            // yyyyMMddHHmmss.
            if (ttl == 0) {
                ttl = 30 * 60;
            }
            long nextTime = System.currentTimeMillis() + ttl * 1000L;
            expriration = TimeUtils.formatTimeByUS(nextTime, "yyyyMMddHHmmss");
        }
        String lastModify = null;
        if (respHeaderMap.containsKey("lastModify")) {
            lastModify = String.valueOf(respHeaderMap.get("lastModify"));
        }
        // The value is stored even without an expires key, and in that case it is null. lastModify
        // is only logged.
        PreferenceCache.putString("MaterialsUpdateTime", baseUrl, expriration);
        SmartLog.d("HttpHeaderCacheHelp", "doSave ---- over : " + lastModify);
    }
}
