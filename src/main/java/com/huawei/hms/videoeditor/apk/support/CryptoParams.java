/*
 * Immutable name and parameter pair. The object constructor rejects a KeyPurpose given as params,
 * and the int constructor ignores its variant and stores null params.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class CryptoParams implements CryptoProperties {

    public final Object params;

    public final String name;

    public CryptoParams(String name, int variant) {
        this(name, (Object) null);
    }

    public CryptoParams(String name, Object params) {
        this.name = name;
        this.params = params;
        if (params instanceof KeyPurpose) {
            throw new IllegalArgumentException("params should not be CryptoServicePurpose");
        }
    }
}
