package com.huawei.wisesecurity.ucs.kms.request;

/**
 * Where a key is generated: the Android key store falling back to the SDK's own store, the SDK's own store, or the
 * Android key store only (the numbers KmsClientImpl.createKeyStore takes).
 */
public enum StoreType {
    AUTO(0),
    MBED(1),
    ANDROID(2);

    public final int index;

    StoreType(int index) {
        this.index = index;
    }
}
