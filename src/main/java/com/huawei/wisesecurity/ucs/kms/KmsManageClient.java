package com.huawei.wisesecurity.ucs.kms;

import com.huawei.hms.videoeditor.apk.support.ExpiringException;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsKeyCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsPbkdfCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;

/**
 * Key operations against a named key store. Every method except hasKey declares ExpiringException.
 */
public interface KmsManageClient {
    /**
     * Reports presence only as a boolean and declares no checked exception.
     */
    boolean hasKey(String keyAlias, String keyStore);

    void generateKey(KmsKeyCtx kmsKeyCtx, String keyStore) throws ExpiringException;

    void removeKey(String keyAlias, String keyStore) throws ExpiringException;

    KeyInfo getKeyInfo(String keyAlias, String keyStore) throws ExpiringException;

    byte[] getPublicKey(String keyAlias, String keyStore) throws ExpiringException;

    byte[] sign(KmsSignCtx signCtx, String keyStore) throws ExpiringException;

    boolean verify(KmsSignCtx signCtx, String keyStore)  throws ExpiringException;

    byte[] encrypt(KmsCryptoCtx cryptoCtx, String keyStore) throws ExpiringException;

    byte[] decrypt(KmsCryptoCtx cryptoCtx, String keyStore) throws ExpiringException;

    byte[] hmac(KmsSignCtx signCtx, String keyStore) throws ExpiringException;

    byte[] ecdh(KmsEcdhCtx ecdhCtx, String keyStore) throws ExpiringException;

    byte[] genSecureRandom(int num, String keyStore) throws ExpiringException;

    byte[] pbkdf(KmsPbkdfCtx pbkdfCtx, String keyStore) throws ExpiringException;
}
