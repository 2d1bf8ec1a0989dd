/*
 * Declares the key-management operations a client offers against a named key store: checking,
 * generating, removing and describing keys, reading public keys, signing and verifying, encryption
 * and decryption, HMAC, ECDH, random bytes and PBKDF. Apart from the alias and store strings, each
 * operation's inputs come bundled in a request context object.
 */
package com.huawei.wisesecurity.ucs.kms;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsPbkdfCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;

/**
 * Key operations against a named key store. Every method except hasKey declares UcsException.
 */
public interface KmsManageClient {
    boolean hasKey(String keyAlias, String keyStore);

    void generateKey(KmsKeyCtx kmsKeyCtx, String keyStore) throws UcsException;

    void removeKey(String keyAlias, String keyStore) throws UcsException;

    KeyInfo getKeyInfo(String keyAlias, String keyStore) throws UcsException;

    byte[] getPublicKey(String keyAlias, String keyStore) throws UcsException;

    byte[] sign(KmsSignCtx signCtx, String keyStore) throws UcsException;

    boolean verify(KmsSignCtx signCtx, String keyStore)  throws UcsException;

    byte[] encrypt(KmsCryptoCtx cryptoCtx, String keyStore) throws UcsException;

    byte[] decrypt(KmsCryptoCtx cryptoCtx, String keyStore) throws UcsException;

    /**
     * Uses KmsSignCtx, the same request type as sign and verify.
     */
    byte[] hmac(KmsSignCtx signCtx, String keyStore) throws UcsException;

    byte[] ecdh(KmsEcdhCtx ecdhCtx, String keyStore) throws UcsException;

    byte[] genSecureRandom(int num, String keyStore) throws UcsException;

    byte[] pbkdf(KmsPbkdfCtx pbkdfCtx, String keyStore) throws UcsException;
}
