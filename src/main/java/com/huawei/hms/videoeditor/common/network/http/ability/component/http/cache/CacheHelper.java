/*
 * Builds and checks keys for the HTTP response cache, which is kept by CacheFileManager. The key
 * is the event's JSON plus its interface name, language and country. getCacheData only reports
 * whether a cache file exists for a key.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.cache;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache.CacheFileManager;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;

@KeepOriginal
public final class CacheHelper {
    private static final CacheHelper INSTANCE = new CacheHelper();

    private CacheHelper() {
    }

    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a null event instead of building a key.
     */
    public String getCacheKey(InnerEvent event) {
        if(event == null) {
            return null;
        }
        // Language and country are part of the key, so the same event under another locale or
        // region maps to a separate cache entry.
        String content = GsonUtils.toJson(event) + event.getInterfaceName()
                + "/" + LanguageUtils.getWholeI18N()
                + "/" + GrsForKitManager.getInstance().getCountryCode(AppContext.getContext());
        return content;
    }

    public void clearCache() {
        CacheFileManager.getInstance().getCache().clearCache();
    }

    /**
     * Does not read the cached content; it only tests whether the cache file exists.
     */
    public boolean getCacheData(String cacheKey) {
        return CacheFileManager.getInstance().getCache().getCacheFile(cacheKey).exists();
    }
}
