package com.huawei.wisesecurity.ucs.kms.request;

/**
 * What the key stores tell of a key: its alias, algorithm and which store holds it (1 the SDK's own store, 2 the Android
 * key store).
 */
public class KeyInfo {
    private String alias;

    private KeyAlgorithm keyAlgorithm;

    private int storeType;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public KeyAlgorithm getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(KeyAlgorithm keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public int getStoreType() {
        return storeType;
    }

    public void setStoreType(int storeType) {
        this.storeType = storeType;
    }
}
