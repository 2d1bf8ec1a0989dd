package com.huawei.hms.audioeditor.common.network.http.ability.component.http.cache;

import com.huawei.hms.videoeditor.apk.support.Placeholder;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.sdk.render.ExpiringFileCache;
import com.huawei.hms.videoeditor.sdk.render.FileCache;

import java.io.File;

/**
 * CacheFileManager
 */
public final class CacheFileManager {

    private static final CacheFileManager instance = new CacheFileManager();

    private FileCache cache;

    private CacheFileManager() {
        // Cache files sit in a "req" folder under the app files directory. ExpiringFileCache keeps
        // them 7 days: 7 * 24 * 3600 * 1000 = 604,800,000 ms.
        File file = new File(new StringBuilder().append(AppContext.getFilesPath()).append(File.separator).append("req").toString());
        // Default cache policy was used.
        cache = new ExpiringFileCache(file, new Placeholder());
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
     * @return FileCache object
     */
    public FileCache getCache() {
        return cache;
    }
}
