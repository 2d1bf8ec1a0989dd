/*
 * Computes the SHA-256 digest of the data field, which must be set before calling digest2. A
 * NoSuchAlgorithmException is rethrown as a CryptoException that carries its message.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Digester {

    public byte[] data;

    public final int algorithm;

    public Sha256Digester() {
        this.algorithm = 1;
    }

    public final byte[] digest2() throws CryptoException {
        try {
            // The digest itself is always taken with "sha-256", whatever this call returns for the
            // algorithm code.
            FrameworkDrmFactory.hashAlgorithmName(this.algorithm);
            return MessageDigest.getInstance("sha-256").digest(this.data);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(LogMessageBuilder2.newBuilder("MessageDigest error : ").append(e.getMessage()).toString());
        }
    }
}
