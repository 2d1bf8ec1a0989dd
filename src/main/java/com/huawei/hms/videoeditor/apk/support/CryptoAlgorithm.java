package com.huawei.hms.videoeditor.apk.support;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

/**
 * Signature algorithms of the security SDKs, by their JCA names. The order is the one CompatUtils.createCryptoHandler
 * dispatches on: 1 EC, 2 and 3 RSA, 4 HMAC.
 */
public enum CryptoAlgorithm {
    NONE("NONE"),
    ECDSA("SHA256withECDSA"),
    RSA_SHA256("SHA256withRSA"),
    RSA_SHA256_PSS("SHA256withRSA/PSS"),
    HMAC_SHA256("HmacSHA256");

    public final String algName;

    CryptoAlgorithm(String algName) {
        this.algName = algName;
    }

    public boolean isHmac() {
        return this == HMAC_SHA256;
    }

    /**
     * Fails (IllegalStateException) when the platform offers no implementation for the key algorithm ("EC", "RSA",
     * "HMAC").
     */
    public static void checkSupported(String keyAlgorithm) {
        try {
            if ("HMAC".equals(keyAlgorithm)) {
                Mac.getInstance(HMAC_SHA256.algName);
            } else {
                KeyFactory.getInstance(keyAlgorithm);
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("unsupported key algorithm : " + keyAlgorithm, e);
        }
    }
}
