/*
 * Builds an ECDSA handler: the private key signs, the public key verifies, and no parameter spec
 * is passed.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * ECDSA signer and verifier.
 */
public class EcHandler extends CryptoHandler {
    public EcHandler(int keyStoreKind, CryptoAlgorithm algorithm, PrivateKey privateKey, PublicKey publicKey) {
        super(keyStoreKind, algorithm, privateKey, publicKey, null);
    }
}
