package com.huawei.hms.videoeditor.apk.support;

import java.security.Key;

/**
 * HMAC signer and verifier: one secret key does both.
 */
public class HmacHandler extends CryptoHandler {
    public HmacHandler(int keyStoreKind, CryptoAlgorithm algorithm, Key key) {
        super(keyStoreKind, algorithm, key, key, null);
    }
}
