package com.huawei.hms.videoeditor.apk.support;

/**
 * A key to generate in the Android key store: its alias and size in bits.
 */
public class KeyRequest {
    public final String alias;

    public final int keySize;

    public KeyRequest(String alias, int keySize) {
        this.alias = alias;
        this.keySize = keySize;
    }
}
