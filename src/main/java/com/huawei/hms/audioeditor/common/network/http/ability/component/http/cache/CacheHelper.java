package com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache;

import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.utils.GsonUtils;
import com.huawei.hms.audioeditor.common.utils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.File;

/**
 * CacheHelper
 */
@KeepOriginal
public final class CacheHelper {

    private static final CacheHelper INSTANCE = new CacheHelper();

    /**
     * Checks whether cached data exists for the given key
     *
     * @param content The cache key value
     * @return true if the cache file exists
     */
    public boolean getCacheData(String content) {
        // Only tests that the cache file exists; its age and contents are not checked here.
        File file = CacheFileManager.getInstance().getCache().getCacheFile(content);
        return file.exists();
    }

    private CacheHelper() {
    }

    /**
     * Get a singleton Cachehandler instance
     *
     * @return CacheHelper object
     */
    public static CacheHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Clear cache
     */
    public void clearCache() {
        CacheFileManager.getInstance().getCache().clear();
    }

    /**
     * Gets the cached item name based on the item details
     *
     * @param req item
     * @return the name of cache item
     */
    public String getCacheKey(InnerEvent2 req) {
        String url = null;
        if (req != null) {
            // The key joins the request as JSON, the interface name and the full locale string.
            // The same request under another language gets its own entry. A null request yields a
            // null key.
            url = GsonUtils.toJson(req) + req.getInterfaceName() + "/" + LanguageUtils.getWholeI18N();
        }
        return url;
    }
}
