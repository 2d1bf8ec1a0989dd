package com.huawei.hms.videoeditor.sdk.render;

import android.util.Base64;

import com.huawei.hms.videoeditor.commonutils.SafeRandom;

/**
 * The AES key of the encrypted HTTP cache (written by CacheWriteTask, read by HttpCacheExecutor): 16 random bytes made
 * on first use and kept in the network layer's preferences, so a cache file stays readable after a restart.
 */
public final class KeyProvider {
    private static final String SP_NAME = "HttpCache";

    private static final String KEY_NAME = "cacheKey";

    private static byte[] key;

    private KeyProvider() {
    }

    public static synchronized byte[] getBytes() {
        if (key == null) {
            String stored = PreferenceCache.getString(SP_NAME, KEY_NAME, null);
            if (stored == null) {
                key = SafeRandom.getRandom(16);
                PreferenceCache.putString(SP_NAME, KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP));
            } else {
                key = Base64.decode(stored, Base64.NO_WRAP);
            }
        }
        return key.clone();
    }
}
