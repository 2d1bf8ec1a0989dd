/*
 * Maps a store-type string to a backend instance, fixed when the class loads: "android" and
 * "mbed". Any other name fails with code 4014.
 */
package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.UcsException;

import java.util.HashMap;
import java.util.Map;

public class KeyStoreRegistry {
    /**
     * Lookups for the same type always return the same instance.
     */
    public static final Map<String, KeyStore2> stores;

    static {
        stores = new HashMap<>();
        stores.put("android", new KmsAndroidService());
        stores.put("mbed", new NativeKeyStore());
    }

    /**
     * A null or unknown storeType misses in the map and throws 4014.
     */
    public static KeyStore2 getStore(String storeType) throws UcsException {
        if (stores.get(storeType) != null) {
            return stores.get(storeType);
        }
        throw new UcsException(4014L, "Unknown storeType.");
    }
}
