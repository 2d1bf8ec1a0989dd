/*
 * Keeps process-wide, named in-memory maps from string keys to arbitrary objects behind a single
 * lock, reached through INSTANCE. Maps are created on first use, and an empty store name falls
 * back to one default store.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.string.StringUtil;

import java.util.HashMap;

final class MemoryStore {
    public static final MemoryStore INSTANCE = new MemoryStore();
    private final Object lock;
    private HashMap storeMap;

    private MemoryStore() {
        this.lock = new Object();
        this.storeMap = new HashMap();
    }

    /**
     * An empty key answers false; otherwise a missing store is created empty as a side effect of
     * the lookup.
     */
    public final boolean containsKey2(String storeName, String key) {
        if (StringUtil.isEmpty(key)) {
            return false;
        }
        synchronized (this.lock) {
            return getOrCreateStore(storeName).containsKey(key);
        }
    }

    public final Object getValue(String storeName, String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        synchronized (this.lock) {
            return getOrCreateStore(storeName).get(key);
        }
    }

    /**
     * Putting under an empty key is silently ignored; an existing value for the same key is
     * replaced.
     */
    public final void putValue(String storeName, String key, Object value) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        synchronized (this.lock) {
            getOrCreateStore(storeName).put(key, value);
        }
    }

    /**
     * Touches the plain HashMap storeMap, so callers must already hold lock.
     */
    private HashMap<String, Object> getOrCreateStore(String storeName) {
        if (StringUtil.isEmpty(storeName)) {
            storeName = "default_mem_store";
        }
        HashMap<String, Object> store = (HashMap) this.storeMap.get(storeName);
        if (store == null) {
            HashMap<String, Object> newStore = new HashMap<>();
            this.storeMap.put(storeName, newStore);
            return newStore;
        }
        return store;
    }
}
