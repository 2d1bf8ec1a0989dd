/*
 * Runs one encryption. doFinal builds a Cipher from the data's transformation name, opens it in
 * encrypt mode with the key and spec, and encrypts all of plainBytes in one call, returning the
 * cipher output.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

/**
 * Encrypts the data's plainBytes with the key, by the data's algorithm and the given parameters (the GCM IV).
 */
public class Encryptor {
    public final int keyStoreKind;

    public final Key key;

    public final CipherData data;

    public final AlgorithmParameterSpec spec;

    public Encryptor(int keyStoreKind, Key key, CipherData data, AlgorithmParameterSpec spec) {
        this.keyStoreKind = keyStoreKind;
        this.key = key;
        this.data = data;
        this.spec = spec;
    }

    public byte[] doFinal() throws CryptoException {
        try {
            Cipher cipher = Cipher.getInstance(data.algorithm.transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key, spec);
            return cipher.doFinal(data.plainBytes);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new CryptoException("encrypt fail : " + e.getMessage());
        }
    }
}
