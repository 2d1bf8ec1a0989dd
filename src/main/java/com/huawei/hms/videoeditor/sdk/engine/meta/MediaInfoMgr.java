/*
 * Process-wide cache of MediaInfoExtractor instances, reached through getInstance. Audio lookups
 * and general lookups use separate maps: audio entries are keyed by canonical path and never
 * removed here, while general entries are keyed by the path as given and rechecked against file
 * size and metadata once older than 30 seconds. Every read and write of both maps happens under
 * the single static LOCK, and building a general extractor, which reads the file's format
 * synchronously, also happens under it.
 */
package com.huawei.hms.videoeditor.sdk.engine.meta;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.engine.extractor.HmcExtractorFactory;
import com.huawei.hms.videoeditor.sdk.engine.extractor.IHmcExtractor;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MediaInfoMgr {

    /**
     * Holder idiom: the instance is created when getInstance first loads this class.
     */
    public static final class InstanceHolder {
        public static MediaInfoMgr instance = new MediaInfoMgr();
    }

    private static final Object LOCK = new Object();

    /**
     * Keyed by the caller's path string, so two spellings of the same file get separate entries.
     */
    private HashMap<String, CacheEntry> cache = new HashMap<>();

    /**
     * Keyed by canonical path; entries are never evicted.
     */
    private HashMap<String, MediaInfoExtractor> extractors = new HashMap<>();

    @KeepOriginal
    public static MediaInfoMgr getInstance() {
        return InstanceHolder.instance;
    }

    public static final class CacheEntry {
        public MediaInfoExtractor extractor;

        /**
         * Refreshed only when getExtractor's file check passes, not on the 30-second fast path, so
         * an entry is rechecked at least every 30 seconds after its last check.
         */
        public long lastAccessTime;

        public CacheEntry(@NonNull MediaInfoExtractor mediaInfoExtractor) {
            this.extractor = mediaInfoExtractor;
            this.lastAccessTime = System.currentTimeMillis();
        }
    }

    @KeepOriginal
    public MediaInfoExtractor getAudioExtractor(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        synchronized (LOCK) {
            MediaInfoExtractor mediaInfoExtractor = null;
            File file = new File(path);
            if (!file.exists()) {
                SmartLog.w("MediaInfoMgr", "getAudioExtractor failed, " + StringUtil.obscure(path) + " not exists");
            } else if (!file.isFile()) {
                SmartLog.w("MediaInfoMgr", "getAudioExtractor failed, " + StringUtil.obscure(path) + " not file");
            } else {
                // Canonicalising lets different spellings of one file share an entry; an empty
                // result ends with null.
                String canonicalPath = FileUtils.getCanonicalPath(file);
                if (TextUtils.isEmpty(canonicalPath)) {
                    return null;
                }
                mediaInfoExtractor = this.extractors.get(canonicalPath);
                if (mediaInfoExtractor == null) {
                    this.extractors.remove(canonicalPath);
                    long currentTimeMillis = System.currentTimeMillis();
                    // A probe extractor checks that the file opens; on failure null is returned
                    // and nothing is cached, so the next call tries again.
                    IHmcExtractor createExtractor = HmcExtractorFactory.createExtractor(canonicalPath);
                    SmartLog.w("MediaInfoMgr", "createExtractor time: " + (System.currentTimeMillis() - currentTimeMillis));
                    try {
                        createExtractor.setDataSource(canonicalPath);
                    } catch (IOException | NullPointerException | IllegalArgumentException e) {
                        createExtractor.release();
                        SmartLog.w("MediaInfoMgr", "createExtractor failed, " + e.getMessage());
                        return null;
                    }
                    // The one-argument constructor schedules no background work; only the audio
                    // format is loaded before the instance is cached.
                    MediaInfoExtractor mediaInfoExtractor2 = new MediaInfoExtractor(canonicalPath);
                    mediaInfoExtractor2.loadAudioFormat(canonicalPath);
                    this.extractors.put(canonicalPath, mediaInfoExtractor2);
                    // The probe is released only after the MediaInfoExtractor has been built and
                    // stored.
                    createExtractor.release();
                    return mediaInfoExtractor2;
                }
            }
            return mediaInfoExtractor;
        }
    }

    @KeepOriginal
    public MediaInfoExtractor getExtractor(String path) {
        if (StringUtil.isEmpty(path)) {
            return null;
        }
        MediaInfoExtractor mediaInfoExtractor;
        synchronized (LOCK) {
            // entries used within the last 30 seconds are returned without a file check
            CacheEntry cacheEntry = this.cache.get(path);
            mediaInfoExtractor = (cacheEntry == null || System.currentTimeMillis() - cacheEntry.lastAccessTime > 30000) ? null : cacheEntry.extractor;
        }
        if (mediaInfoExtractor != null) {
            return mediaInfoExtractor;
        }
        // Another thread may have changed the cache between the two locked sections, so the entry
        // is fetched again here.
        synchronized (LOCK) {
            MediaInfoExtractor mediaInfoExtractor2 = null;
            File file = new File(path);
            if (!file.exists()) {
                SmartLog.w("MediaInfoMgr", "getExtractor failed, " + StringUtil.obscure(path) + " not exists");
            } else if (!file.isFile()) {
                SmartLog.w("MediaInfoMgr", "getExtractor failed, " + StringUtil.obscure(path) + " not file");
            } else {
                String canonicalPath = FileUtils.getCanonicalPath(file);
                if (TextUtils.isEmpty(canonicalPath)) {
                    return null;
                }
                CacheEntry cacheEntry2 = this.cache.get(path);
                long fileSize = FileUtil.getFileSize(canonicalPath);
                if (cacheEntry2 != null) {
                    mediaInfoExtractor2 = cacheEntry2.extractor;
                    // An entry is dropped when the file size changed or the width lookup with
                    // argument 2000 returns -1; a file grown from 1,000 to 1,200 bytes forces a
                    // new extractor.
                    if (mediaInfoExtractor2.getFileSize() != fileSize || mediaInfoExtractor2.getMediaMetaInfo().getWidth(2000L) == -1) {
                        this.cache.remove(path);
                    } else {
                        cacheEntry2.lastAccessTime = System.currentTimeMillis();
                        SmartLog.d("MediaInfoMgr", "getExtractorWithFileCheck " + mediaInfoExtractor2);
                        return mediaInfoExtractor2;
                    }
                }
                // The constructor reads format data while LOCK is held, so other lookups wait for
                // it; the entry is stored under the original path, not the canonical one.
                MediaInfoExtractor mediaInfoExtractor3 = new MediaInfoExtractor(canonicalPath, fileSize);
                this.cache.put(path, new CacheEntry(mediaInfoExtractor3));
                SmartLog.d("MediaInfoMgr", "getExtractorWithFileCheck create" + mediaInfoExtractor3);
                return mediaInfoExtractor3;
            }
            return mediaInfoExtractor2;
        }
    }
}
