/*
 * Keeps one algorithm, its keys, parameters and a key store kind, and hands out a new SignerImpl
 * or VerifierImpl on each call. Subclasses only choose which keys and parameters go in.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The signer and verifier of one algorithm and key pair (see CompatUtils.createCryptoHandler).
 */
public abstract class CryptoHandler {
    public final int keyStoreKind;

    public final CryptoAlgorithm algorithm;

    public final Key signKey;

    public final Key verifyKey;

    public final AlgorithmParameterSpec spec;

    protected CryptoHandler(int keyStoreKind, CryptoAlgorithm algorithm, Key signKey, Key verifyKey,
        AlgorithmParameterSpec spec) {
        this.keyStoreKind = keyStoreKind;
        this.algorithm = algorithm;
        this.signKey = signKey;
        this.verifyKey = verifyKey;
        this.spec = spec;
    }

    /**
     * Builds a new config on every call, so signers and verifiers made from this handler never
     * share one.
     */
    private SignerConfig newConfig() {
        SignerConfig config = new SignerConfig();
        config.algorithm = algorithm;
        return config;
    }

    public SignerImpl getSigner() throws CryptoException {
        // A handler built with only a public key can still verify but refuses to sign.
        if (signKey == null) {
            throw new ParamException("sign key is invalid.");
        }
        return new SignerImpl(keyStoreKind, signKey, newConfig(), spec);
    }

    public VerifierImpl getVerifier() throws CryptoException {
        if (verifyKey == null) {
            throw new ParamException("verify key is invalid.");
        }
        return new VerifierImpl(keyStoreKind, verifyKey, newConfig(), spec);
    }
}
