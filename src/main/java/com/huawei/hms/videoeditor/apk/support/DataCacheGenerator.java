/*
 * Looks up each source key in the disk cache and starts the first model loader that can fetch and
 * decode the cached file. startNext walks cacheKeys in order and builds a DataCacheKey from each
 * key and the helper's signature. On a hit it stores the file, the key and that file's model
 * loaders, then tries the loaders until one produces load data that has a load path. The fetcher
 * reports back through onDataReady or onLoadFailed, which forward to the ready callback tagged as
 * data disk cache. cancel stops whichever fetcher is current.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

public final class DataCacheGenerator implements FetcherGenerator, LoadFetcher.Callback<Object> {
    public final FetcherGenerator.ReadyCallback callback;
    public File cacheFile;
    public final List<Key2> cacheKeys;
    public final DecodeHelper<?> helper;
    public volatile ModelLoader.LoadData<?> loadData;
    public int modelLoaderIndex;
    public List<ModelLoader<File, ?>> modelLoaders;
    public Key2 sourceKey;
    /**
     * Starts at -1 so that the first increment in startNext selects key 0.
     */
    public int sourceIdIndex = -1;

    public DataCacheGenerator(DecodeHelper<?> decodeHelper, FetcherGenerator.ReadyCallback callback) {
        this.cacheKeys = decodeHelper.getCacheKeys();
        this.helper = decodeHelper;
        this.callback = callback;
    }

    @Override
    public final boolean startNext() {
        while (true) {
            List<ModelLoader<File, ?>> list = this.modelLoaders;
            // Loaders of the current cached file are tried before moving on to the next key, so a
            // later call resumes from modelLoaderIndex.
            if (list != null && this.modelLoaderIndex < list.size()) {
                this.loadData = null;
                boolean started = false;
                while (!started && this.modelLoaderIndex < this.modelLoaders.size()) {
                    List<ModelLoader<File, ?>> loaders = this.modelLoaders;
                    int i = this.modelLoaderIndex;
                    this.modelLoaderIndex = i + 1;
                    ModelLoader<File, ?> modelLoader = loaders.get(i);
                    File file = this.cacheFile;
                    DecodeHelper<?> decodeHelper = this.helper;
                    this.loadData = modelLoader.buildLoadData(file, decodeHelper.width, decodeHelper.height, decodeHelper.options);
                    // A loader is used only if it built load data and the helper has a load path
                    // for the fetcher's data class. If every remaining loader of this file is
                    // rejected, the call returns false without moving on to the next key.
                    if (this.loadData != null && this.helper.hasLoadPath(this.loadData.fetcher.getDataClass())) {
                        this.loadData.fetcher.loadData(this.helper.priority, this);
                        started = true;
                    }
                }
                return started;
            }
            this.sourceIdIndex++;
            if (this.sourceIdIndex >= this.cacheKeys.size()) {
                return false;
            }
            Key2 key2 = this.cacheKeys.get(this.sourceIdIndex);
            DataCacheKey dataCacheKey = new DataCacheKey(key2, this.helper.signature);
            File cached = this.helper.getDiskCache().get(dataCacheKey);
            this.cacheFile = cached;
            // On a miss the key is skipped. Any earlier modelLoaders list is already at its end
            // here, so the loop moves on to the next key.
            if (cached != null) {
                this.sourceKey = key2;
                this.modelLoaders = this.helper.glideContext.registry.getModelLoaders(cached);
                this.modelLoaderIndex = 0;
            }
        }
    }

    @Override
    public final void onLoadFailed(@NonNull Exception exc) {
        // Both callbacks read loadData, so they rely on startNext having started a fetcher first.
        this.callback.onFetchFailed(this.sourceKey, exc, this.loadData.fetcher, DataSource2.DATA_DISK_CACHE);
    }

    @Override
    public final void onDataReady(Object obj) {
        this.callback.onFetchReady(this.sourceKey, obj, this.loadData.fetcher, DataSource2.DATA_DISK_CACHE, this.sourceKey);
    }

    @Override
    public final void cancel() {
        ModelLoader.LoadData<?> current = this.loadData;
        if (current != null) {
            current.fetcher.cancel();
        }
    }

    /**
     * Takes the cache key list directly instead of asking the helper for it.
     */
    public DataCacheGenerator(List<Key2> list, DecodeHelper<?> decodeHelper, FetcherGenerator.ReadyCallback callback) {
        this.cacheKeys = list;
        this.helper = decodeHelper;
        this.callback = callback;
    }
}
