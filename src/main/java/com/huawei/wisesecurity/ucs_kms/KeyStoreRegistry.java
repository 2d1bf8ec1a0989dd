package com.huawei.wisesecurity.ucs_kms;

import com.huawei.hms.videoeditor.apk.support.ExpiringException;

import java.util.HashMap;
import java.util.Map;

public class KeyStoreRegistry {
    public static final Map<String, KeyStore2> stores;

    static {
        HashMap hashMap = new HashMap();
        stores = hashMap;
        hashMap.put("android", new KmsAndroidService());
        stores.put("mbed", new NativeKeyStore());
    }

    /**
     * Stores are built once when the class loads and shared by all callers. An unknown or null
     * name fails with 4014.
     */
    public static KeyStore2 getStore(String str) throws ExpiringException {
        if (stores.get(str) != null) {
            return stores.get(str);
        }
        throw new ExpiringException(4014L, "Unknown storeType.");
    }
}
