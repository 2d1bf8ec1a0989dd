/*
 * Maps URLs to files in one cache directory, naming each file by the SHA-256 encrypter's output
 * for the URL, and can empty that directory.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.Placeholder;
import com.huawei.hms.videoeditor.common.network.http.ability.component.encrypt.SHA256Encrypter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.util.Objects;

public abstract class FileCache {
    private File cacheDirectory;

    private Placeholder keyGenerator;

    public FileCache(File cacheDirectory, Placeholder placeHolder) {
        this.cacheDirectory = cacheDirectory;
        this.keyGenerator = placeHolder;
    }

    /**
     * Throws NullPointerException when the Placeholder is null; otherwise the file name comes only
     * from the URL's encrypted form.
     */
    public File getCacheFile(String url) {
        Objects.requireNonNull(keyGenerator);
        String key = SHA256Encrypter.getInstance().encrypt(url);
        return new File(this.cacheDirectory, key);
    }

    /**
     * Deletes only regular files directly inside the directory and returns the bytes freed. A file
     * that fails to delete counts as 0, and a missing or unreadable directory returns 0.
     */
    public final long clearCache() {
        long totalCleared = 0;
        File[] files = this.cacheDirectory.listFiles();
        if (files != null) {
            for(File f : files) {
                if(f.isFile()) {
                    long cleared = f.length();
                    if (!f.delete()) {
                        cleared = 0;
                        SmartLog.e("HttpCache", "clear f delete fail");
                    }
                    totalCleared += cleared;
                }
            }
        }
        return totalCleared;
    }

    /**
     * Get the directory that holds the cached files
     *
     **/
    public final File getCacheDirectory() {
        return this.cacheDirectory;
    }
}
