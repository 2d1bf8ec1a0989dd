/*
 * Loads a Lottie composition for a URL, reading a locally cached file before falling back to the
 * network. call builds a NetworkCompositionFetcher and, if it has a NetworkCache, looks for a file
 * named from the cache key with the JSON type, then the ZIP type. It parses whichever file exists.
 * When no file exists, the parse gives no value, or there is no cache, it fetches from the
 * network. An IOException from that fetch comes back as a failed LoadResult, not as a thrown
 * exception.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import androidx.core.util.Pair;

import com.airbnb.lottie.network.NetworkCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

/**
 * Raw Callable: every path of call returns a LoadResult, which holds either a composition or the
 * fetch error.
 */
public final class CompositionCacheLoader implements Callable {

    public final Context context;

    public final String url;

    public final String cacheKey;

    public CompositionCacheLoader(Context context, String url, String cacheKey) {
        this.context = context;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    public final Object call() throws Exception {
        Composition composition = null;
        Context context = this.context;
        String url = this.url;
        String cacheKey = this.cacheKey;
        NetworkCompositionFetcher fetcher = new NetworkCompositionFetcher(context, url, cacheKey);
        CacheFileType zipType = CacheFileType.ZIP;
        NetworkCache networkCache = fetcher.networkCache;
        Pair<CacheFileType, InputStream> pair = null;
        Object value = null;
        if (networkCache != null) {
            String key = fetcher.cacheKey;
            InputStream inputStream = null;
            try {
                CacheFileType fileType = CacheFileType.JSON;
                File file = new File(networkCache.b(), NetworkCache.a(key, fileType, false));
                // JSON is checked before ZIP, so when both files exist for a key the JSON one is
                // used.
                if (!file.exists()) {
                    file = new File(networkCache.b(), NetworkCache.a(key, zipType, false));
                    if (!file.exists()) {
                        file = null;
                    }
                }
                if (file != null) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // The stream type follows the path suffix: a found path ending in .zip
                    // switches it to ZIP, and anything else stays JSON.
                    if (file.getAbsolutePath().endsWith(".zip")) {
                        fileType = zipType;
                    }
                    file.getAbsolutePath();
                    DebugLog.debug();
                    inputStream = fileInputStream;
                } else {
                    // A null type leaves pair null, which sends control straight to the network
                    // fetch.
                    fileType = null;
                }
                if (fileType != null) {
                    pair = new Pair<>(fileType, inputStream);
                }
            } catch (FileNotFoundException ignored) {
            }
            if (pair != null) {
                CacheFileType cachedType = (CacheFileType) pair.first;
                InputStream cachedStream = (InputStream) pair.second;
                // A ZIP stream is wrapped in a ZipInputStream before parsing, and both parsers
                // receive the cache key.
                LoadResult result = cachedType == zipType ? CompositionFactory.fromZipStream(new ZipInputStream(cachedStream), key) : CompositionFactory.fromJsonStream(cachedStream, key);
                if (result.value != null) {
                    value = result.value;
                }
                composition = (Composition) value;
            }
        }
        // A composition is set only if a cached file parsed to a non-null value; every other case
        // reaches the network fetch below.
        if (composition != null) {
            return new LoadResult(composition);
        }
        DebugLog.debug();
        try {
            return fetcher.fetchFromNetwork();
        } catch (IOException e) {
            return new LoadResult((Throwable) e);
        }
    }
}
