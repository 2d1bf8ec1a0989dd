/*
 * Wraps FileCache so that files older than a fixed maximum age are deleted: once for the whole
 * cache directory on construction, then per file whenever getCacheFile finds an existing file past
 * that age. A synchronized map keeps the last-modified time seen for each kept file, and
 * getCacheFile uses it in place of the file's own time when present.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.Placeholder;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExpiringFileCache extends FileCache {

    private final long maxAgeMillis;
    private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap<>());

    public ExpiringFileCache(File cacheDirectory, Placeholder extension) {
        super(cacheDirectory, extension);
        this.maxAgeMillis = 604800000L;

        this.evictExpired();
    }

    private void evictExpired() {
        File[] files = this.getCacheDirectory().listFiles();
        if (files != null) {
            File[] fileList = files;
            int count = files.length;

            for (int index = 0; index < count; ++index) {
                File file = fileList[index];
                long updated = file.lastModified();
                // Age is the current time minus the last-modified time. A file exactly at the
                // limit is kept, and each kept file has its time recorded.
                if (System.currentTimeMillis() - updated > this.maxAgeMillis) {
                    boolean delRet = file.delete();
                    if (!delRet) {
                        SmartLog.e("HttpCache", "LimitedAgeCache,get file delete fail");
                    } else {
                        this.timestamps.remove(file);
                    }
                } else {
                    this.timestamps.put(file, updated);
                }
            }
        }

    }

    @Override
    public File getCacheFile(String imageUri) {
        File file = super.getCacheFile(imageUri);
        if (file.exists()) {
            Long cached = this.timestamps.get(file);
            if (cached == null) {
                cached = file.lastModified();
            }

            // An expired file is deleted but the same File is still returned, so its exists() is
            // then false. Its map entry is removed even if deletion fails.
            if (System.currentTimeMillis() - cached > this.maxAgeMillis) {
                boolean delRet = file.delete();
                if (!delRet) {
                    SmartLog.e("HttpCache", "LimitedAgeCache,get file delete fail");
                }

                this.timestamps.remove(file);
            }
        }

        return file;
    }
}
