/*
 * Turns a JSON object of response headers into an expiry timestamp and stores it in the
 * shared-preferences store "MaterialsUpdateTime" under the request URL. Only the "expires" and
 * "lastModify" headers are read, and only the expiry is persisted.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache;

import android.util.Log;

import com.huawei.hms.audioeditor.common.network.http.ability.component.store.sp.SPStoreUtil;
import com.huawei.hms.audioeditor.common.utils.GsonUtils;
import com.huawei.hms.audioeditor.common.utils.MathUtils;
import com.huawei.hms.audioeditor.common.utils.StringUtils;
import com.huawei.hms.audioeditor.common.utils.TimeUtils;

import java.util.Map;

/**
 * 保存响应头中的过期时间
 */
public final class MemoryCache {

    private static final MemoryCache instance = new MemoryCache();

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        return instance;
    }

    /**
     * Empty headers, or JSON that parses to a null or empty map, store nothing. Any non-empty map
     * writes an entry, even when it has no "expires" header, in which case the stored value is
     * null.
     */
    public void saveHeaders(String url, String headers) {
        String lastModify = null;
        String expiresTime = null;
        Log.d("HttpHeaderCacheHelp", "doSave ---- begin");
        if (!StringUtils.isEmpty(headers)) {
            Map<String, Object> responseHeaderMap = GsonUtils.fromJson(headers, Map.class);
            if (responseHeaderMap != null && !responseHeaderMap.isEmpty()) {
                // 需要保存的响应头
                if (responseHeaderMap.containsKey("expires")) {
                    int expires =
                            MathUtils.parseInt(String.valueOf(responseHeaderMap.get("expires")), 0);
                    Log.i("HttpHeaderCacheHelp", "repsonse expires " + expires);
                    // The "expires" value is taken as seconds: 3600 gives 3,600,000 ms. A value
                    // that parses to 0 falls back to 30 minutes, that is 1,800,000 ms.
                    long expiresValue = expires == 0 ? 30L * 60L * 1000L : ((long) expires) * 1000L;
                    long expiresseconds = System.currentTimeMillis() + expiresValue;
                    // The absolute expiry is the current time plus that offset, rendered as a
                    // 14-digit yyyyMMddHHmmss string.
                    expiresTime = TimeUtils.formatTimeByUS(expiresseconds, "yyyyMMddHHmmss");
                }
                if (responseHeaderMap.containsKey("lastModify")) {
                    // Read only for the log line below; it is not persisted.
                    lastModify = String.valueOf(responseHeaderMap.get("lastModify"));
                }
                SPStoreUtil.putString("MaterialsUpdateTime", url, expiresTime);
                Log.d("HttpHeaderCacheHelp", "doSave ---- over : " + lastModify);
            }
        }
    }
}
