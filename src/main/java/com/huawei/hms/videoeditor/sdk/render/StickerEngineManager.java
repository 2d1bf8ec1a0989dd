/*
 * Shares one FrameProvider per sticker path through a process-wide, reference-counted cache.
 * getEngine either creates a StickerEngine under a key whose count starts at 1, or returns the
 * cached engine and increments its count. releaseEngine decrements the count and, when it is 1,
 * releases the provider and drops the entry. Every public manager method is synchronized on the
 * singleton, and keys are found by a linear scan that compares paths.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public final class StickerEngineManager {
    /**
     * Raw map from EngineKey to FrameProvider; values are cast when read.
     */
    private HashMap engines = new HashMap<>();

    /**
     * singleton instance holder
     */
    public static final class SingletonHolder {
        /**
         * The holder class delays creating the instance until getInstance first touches it, and
         * class initialization makes that creation happen once.
         */
        private static final StickerEngineManager instance = new StickerEngineManager();

        public static StickerEngineManager getInstance() {return instance;}
    }

    public static StickerEngineManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public synchronized void prepareEngine(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        CommonUtils.log("prepareStickerEngine: ", path, "StickerEngineManager");
        EngineKey engineKey = findKey(path);
        if (engineKey == null) {
            return;
        }
        // prepare is called only on an engine that is already cached; an unknown path does
        // nothing.
        FrameProvider frameProvider = (FrameProvider) engines.get(engineKey);
        if (frameProvider != null) {
            frameProvider.prepare();
        }
    }

    public synchronized void releaseEngine(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        CommonUtils.log("releaseStickerEngine: ", path, "StickerEngineManager");
        EngineKey engineKey = findKey(path);
        if (engineKey == null) {
            return;
        }
        // A count of 1 means this is the last holder, so the provider is released and its key
        // removed instead of decremented. E.g. two getEngine calls followed by two releaseEngine
        // calls first decrement the count to 1 and then free the engine.
        if (engineKey.getRefCount() == 1) {
            CommonUtils.log("real release stickerEngine: ", path, "StickerEngineManager");
            FrameProvider frameProvider = (FrameProvider) engines.get(engineKey);
            if (frameProvider != null) {
                frameProvider.release();
            }
            engines.remove(engineKey);
        } else {
            engineKey.release();
        }
    }

    public synchronized FrameProvider getEngine(String path, String type) {
        if (TextUtils.isEmpty(path)) {
            SmartLog.e("StickerEngineManager", "getStickerEngine path is invalid");
            return null;
        }
        CommonUtils.log("getStickerEngine: ", path, "StickerEngineManager");
        FrameProvider frameProvider;
        EngineKey engineKey = findKey(path);
        // 未命中
        if (engineKey == null) {
            SmartLog.d("StickerEngineManager", "real create stickerEngine: " + path);
            // The type is used only when creating an engine; a cache hit returns the existing
            // engine whatever type is passed.
            frameProvider = new StickerEngine(path, type);
            EngineKey engineKey2 = new EngineKey(path);
            // map中放入key
            engines.put(engineKey2, frameProvider);
        } else {
            // 命中缓存，复用已有的engine
            frameProvider = (FrameProvider) engines.get(engineKey);
            engineKey.acquire();
        }
        return frameProvider;
    }

    /**
     * Returns the stored key object itself rather than a new one, because the refCount lives on
     * that instance.
     */
    private EngineKey findKey(String path) {
        Set<EngineKey> engineKeys = engines.keySet();
        for (EngineKey engineKey : engineKeys) {
            // 比对地址
            if (engineKey.getPath(engineKey) != null && engineKey.getPath(engineKey).equals(path)) {
                return engineKey;
            }
        }
        return null;
    }

    public static final class EngineKey {
        private String path;

        /**
         * Changing refCount does not affect hashCode or equals, which use only path, so the key
         * stays findable in the map.
         */
        private int refCount;

        public EngineKey(String path) {
            this.path = path;
            this.refCount = 1;
        }

        public final synchronized void acquire() {
            this.refCount++;
        }

        public final synchronized void release() {
            this.refCount--;
        }

        public static String getPath(EngineKey engineKey) {
           return engineKey.path;
        }

        public final synchronized int getRefCount() {
            return this.refCount;
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.path);
        }

        @Override
        public final boolean equals(Object obj) {
            // Keys match only when the other path is non-null and equal, so a key with a null path
            // equals nothing.
            if (!(obj instanceof EngineKey)) {
                return false;
            }
            EngineKey key = (EngineKey) obj;
            return key.path != null && key.path.equals(this.path);
        }
    }
}
