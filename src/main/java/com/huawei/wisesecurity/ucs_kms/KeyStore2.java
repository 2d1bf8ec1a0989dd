/*
 * Declares the operations a key store backend provides: encrypt, decrypt, ECDH, sign, HMAC,
 * public-key lookup, key info and removal. Every method takes the Android Context and the calling
 * SDK name, which NativeKeyStore combines with the alias to address native keys. The three
 * constant lists each hold the single algorithm index a software path accepts, and KmsKeyService
 * tests cipher and HMAC requests against them.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.wisesecurity.ucs.kms.request.CipherAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;
import com.huawei.wisesecurity.ucs.kms.request.SignAlgorithm;

import java.util.Collections;
import java.util.List;

public interface KeyStore2 {
    /**
     * Each list is an immutable singleton, so contains() amounts to comparing with one index. The
     * three indexes come from different getters (inner index, index, alg index), and each must be
     * matched against the corresponding context field.
     */
    public static final List<Integer> ecdhAlgorithms = Collections.singletonList(KeyAlgorithm.EC_NIST_P.getInnerIndex());
    /**
     * Checked against KmsCryptoCtx.getCryptoAlg() in KmsKeyService.checkCipherAlg.
     */
    public static final List<Integer> cipherAlgorithms = Collections.singletonList(CipherAlgorithm.AES_GCM.getIndex());
    /**
     * Checked against KmsSignCtx.getSignAlg() in KmsKeyService.hmac; sign and verify compare with
     * SHA256_WITH_ECDSA directly instead.
     */
    public static final List<Integer> hmacAlgorithms = Collections.singletonList(SignAlgorithm.HMAC_SHA256.getAlgIndex());

    byte[] decrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName) throws UcsException;

    byte[] ecdh(KmsEcdhCtx kmsEcdhCtx, Context context, String sdkName) throws UcsException;

    byte[] encrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName) throws UcsException;

    KeyInfo getKeyInfo(String alias, Context context, String sdkName) throws UcsException;

    byte[] getPublicKey(String alias, Context context, String sdkName) throws UcsException;

    byte[] hmac(KmsSignCtx kmsSignCtx, Context context, String sdkName) throws UcsException;

    void removeKey(String alias, Context context, String sdkName) throws UcsException;

    byte[] sign(KmsSignCtx kmsSignCtx, Context context, String sdkName) throws UcsException;
}
