package com.huawei.hms.videoeditor.apk.support;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;

/**
 * RSA signer and verifier (spec: the PSS parameters, or null).
 */
public class RsaHandler extends CryptoHandler {
    public RsaHandler(int keyStoreKind, CryptoAlgorithm algorithm, PrivateKey privateKey, PublicKey publicKey,
        AlgorithmParameterSpec spec) {
        super(keyStoreKind, algorithm, privateKey, publicKey, spec);
    }
}
