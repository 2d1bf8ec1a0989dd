package com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache;

import com.huawei.hms.audioeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.audioeditor.sdk.c.CachePolicy;
import com.huawei.hms.audioeditor.sdk.c.DiskCache;
import com.huawei.hms.audioeditor.sdk.c.FileCache;
import com.huawei.hms.videoeditor.apk.support.EditorUtils;

import java.io.File;

/**
 * CacheFileManager
 */
public final class CacheFileManager {

    private static final CacheFileManager instance = new CacheFileManager();

    private DiskCache cache;

    private CacheFileManager() {
        // Cache files sit in a "req" folder under the app files directory. The last FileCache
        // argument is 7 days in milliseconds: 7 * 24 * 3600 * 1000 = 604,800,000.
        File file = new File(EditorUtils.appendTwoStrings(new StringBuilder().append(AppContext.getFilesDirPath()),
                File.separator, "req"));
        // Default cache policy was used.
        cache = new FileCache(file, new CachePolicy(), 7 * 24 * 3600L * 1000L);
    }

    /**
     * Get a singleton store instance
     *
     * @return singleton instance
     */
    public static CacheFileManager getInstance() {
        return instance;
    }

    /**
     * Gets the disk cache
     *
     * @return DiskCache object
     */
    public DiskCache getCache() {
        return cache;
    }
}
