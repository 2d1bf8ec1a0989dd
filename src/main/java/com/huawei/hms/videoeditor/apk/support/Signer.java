/*
 * Creates an EC signing key pair inside the Android key store, then hands off to a subclass check
 * that the new key works. Generation failures of any kind surface as ErrorCodeException.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;

/**
 * Generates a signing key pair in the Android key store, then checks that it signs and verifies (checkSignature).
 */
public abstract class Signer {
    /**
     * Which key store holds the keys (see CommonUtils.keyStoreName).
     */
    public int keyStoreKind = 1;

    public void generateKey(KeyRequest request) throws ErrorCodeException {
        try {
            // The provider name comes from keyStoreKind, so that field must be set before this
            // call to pick the intended store.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC,
                CommonUtils.keyStoreProviderName(keyStoreKind));
            // The key is limited to sign and verify with SHA-256 digests, and its size comes from
            // the request.
            generator.initialize(new KeyGenParameterSpec.Builder(request.alias,
                KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY).setDigests(KeyProperties.DIGEST_SHA256)
                .setKeySize(request.keySize)
                .build());
            if (generator.generateKeyPair() == null) {
                throw new ErrorCodeException("generate key pair failed");
            }
        } catch (GeneralSecurityException | RuntimeException e) {
            // Checked and runtime failures are both wrapped, with the cause's message appended to
            // a fixed prefix.
            throw new ErrorCodeException(EditorUtils.exceptionMessage(e, CommonUtils.newBuilder("generate key pair failed, ")));
        }
        // Runs only after the pair was generated without error.
        checkSignature(request);
    }

    public abstract void checkSignature(KeyRequest request) throws ErrorCodeException;
}
