/*
 * Performs cryptography in software with raw key bytes carried in each request context: AES-GCM
 * encrypt and decrypt, SHA256-with-ECDSA sign and verify on EC keys parsed from those bytes, and
 * HMAC-SHA256. Encrypt, decrypt, sign, verify and hmac first test the requested algorithm index
 * and reject others with 4001 or 4008. Any CryptoException from the crypto layer is logged and
 * rethrown as a UcsException with an operation-specific code. ECDH, public-key lookup, removal and
 * key info hold no stored keys to act on, so they always throw 4001. The Context and sdkName
 * parameters are not read by any method here.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.AsyncTaskRunner;
import com.huawei.hms.videoeditor.apk.support.CipherAlg;
import com.huawei.hms.videoeditor.apk.support.CipherData;
import com.huawei.hms.videoeditor.apk.support.CompatUtils;
import com.huawei.hms.videoeditor.apk.support.CryptoException;
import com.huawei.hms.videoeditor.apk.support.Decryptor;
import com.huawei.hms.videoeditor.apk.support.Encryptor;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.CryptoAlgorithm;
import com.huawei.hms.videoeditor.apk.support.SignerImpl;
import com.huawei.hms.videoeditor.apk.support.VerifierImpl;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;
import com.huawei.wisesecurity.ucs.kms.request.SignAlgorithm;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KmsKeyService implements KeyStore2 {
    @Override
    public byte[] decrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to decrypt.");
        // Only AES_GCM's index passes; anything else throws 4001 before any key object is built.
        checkCipherAlg(kmsCryptoCtx);
        // Built outside the try, so an IllegalArgumentException from SecretKeySpec (null or empty
        // key) is not turned into a UcsException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(kmsCryptoCtx.getKey(), KeyAlgorithm.AES.getAlgName());
        try {
            CipherAlg gcmAlg = CipherAlg.AES_GCM;
            byte[] iv = kmsCryptoCtx.getIv();
            // 128 is the GCM tag length in bits (16 bytes) and is fixed here. NativeKeyStore, by
            // contrast, passes the context's own tag length.
            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, AsyncTaskRunner.copyBytes(iv));
            CipherData cipherData = new CipherData();
            cipherData.algorithm = gcmAlg;
            // cipherData is passed to the Decryptor first and its cipherBytes are set afterwards,
            // on the same object.
            Decryptor decryptor = new Decryptor(1, secretKeySpec, cipherData, gcmSpec);
            cipherData.cipherBytes = AsyncTaskRunner.copyBytes(kmsCryptoCtx.getSrcData());
            // A CryptoException raised during setup or doFinal is caught below and becomes 4010,
            // with its message appended.
            return decryptor.doFinal();
        } catch (CryptoException e) {
            UcsLog.error("KmsKeyService", "Failed to decrypt, error: {0}.", e.getMessage());
            throw new UcsException(4010L, MessageBuilder.createBuilder("decrypt data error, ").append(e.getMessage()).toString());
        }
    }

    @Override
    public byte[] encrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to encrypt.");
        // Same algorithm gate as decrypt: a non-AES_GCM index throws 4001.
        checkCipherAlg(kmsCryptoCtx);
        SecretKeySpec secretKeySpec = new SecretKeySpec(kmsCryptoCtx.getKey(), KeyAlgorithm.AES.getAlgName());
        try {
            CipherAlg gcmAlg = CipherAlg.AES_GCM;
            byte[] iv = kmsCryptoCtx.getIv();
            // Fixed 128-bit tag, matching decrypt, so output from this method can be decrypted by
            // decrypt with the same key and IV.
            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, AsyncTaskRunner.copyBytes(iv));
            CipherData cipherData = new CipherData();
            cipherData.algorithm = gcmAlg;
            Encryptor encryptor = new Encryptor(1, secretKeySpec, cipherData, gcmSpec);
            cipherData.plainBytes = AsyncTaskRunner.copyBytes(AsyncTaskRunner.copyBytes(kmsCryptoCtx.getSrcData()));
            // The result is the GCM encryption output, and any CryptoException maps to code 4009.
            return encryptor.doFinal();
        } catch (CryptoException e) {
            UcsLog.error("KmsKeyService", "Failed to encrypt, error: {0}.", e.getMessage() + CryptoException.class.getName());
            throw new UcsException(4009L, MessageBuilder.createBuilder("encrypt data error, ").append(e.getMessage()).toString());
        }
    }

    /**
     * Logs and throws 4001 with an empty argument array when the index is not in cipherAlgorithms;
     * otherwise it returns without effect.
     */
    public final void checkCipherAlg(KmsCryptoCtx kmsCryptoCtx) throws UcsException {
        if (cipherAlgorithms.contains(kmsCryptoCtx.getCryptoAlg())) {
            return;
        }
        throw KmsErrors.newException("KmsKeyService", "cipher algorithm not support", new Object[0], 4001L, "cipher algorithm not support");
    }

    @Override
    public byte[] ecdh(KmsEcdhCtx kmsEcdhCtx, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to ecdh.");
        throw new UcsException(4001L, "Unsupported ecdh.");
    }

    @Override
    public byte[] sign(KmsSignCtx kmsSignCtx, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to sign.");
        // Only SHA256_WITH_ECDSA's index is accepted. Any other index is logged and throws 4008.
        if (SignAlgorithm.SHA256_WITH_ECDSA.getAlgIndex() != kmsSignCtx.getSignAlg()) {
            throw KmsErrors.newException("KmsKeyService", "sign algorithm ({0}) not support.", new Object[]{
                    kmsSignCtx.getSignAlg()}, 4008L, "verify key algorithm not support");
        }
        try {
            // KeyUtil parses the context's key bytes as an EC private key. The signer is then
            // built for the algorithm that the same index maps to.
            SignerImpl signer = CompatUtils.createCryptoHandler(SignAlgorithm.getSignAlg(kmsSignCtx.getSignAlg()),
                    KeyUtil.parsePrivateKey(kmsSignCtx.getKey(), KeyAlgorithm.EC_NIST_P.getAlgName())).getSigner();
            byte[] data = kmsSignCtx.getData();
            // All data goes into one update call, and sign() returns the signature bytes.
            signer.update(data);
            return signer.sign();
        } catch (CryptoException e) {
            UcsLog.error("KmsKeyService", "Failed to verify signature, error: {0}.", e.getMessage());
            throw new UcsException(4004L, MessageBuilder.createBuilder("sign error :, ").append(e.getMessage()).toString());
        }
    }

    @Override
    public byte[] getPublicKey(String alias, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to getPublicKey.");
        // Always throws 4001 after logging.
        throw new UcsException(4001L, "Unsupported getPublicKey.");
    }

    @Override
    public void removeKey(String alias, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to removeKey.");
        // Always throws 4001 after logging.
        throw new UcsException(4001L, "Unsupported removeKey.");
    }

    @Override
    public KeyInfo getKeyInfo(String alias, Context context, String sdkName) throws UcsException {
        // Always throws 4001, without logging.
        throw new UcsException(4001L, "Unsupported getKeyInfo.");
    }

    /**
     * Not part of KeyStore2, so it is reachable only through a KmsKeyService reference. It returns
     * the verifier's boolean result for the signature in the context.
     */
    public boolean verify(KmsSignCtx kmsSignCtx) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to verify.");
        // Same gate as sign: only SHA256_WITH_ECDSA passes, and anything else throws 4008.
        if (SignAlgorithm.SHA256_WITH_ECDSA.getAlgIndex() != kmsSignCtx.getSignAlg()) {
            throw KmsErrors.newException("KmsKeyService", "verify algorithm ({0}) not support.", new Object[]{
                    kmsSignCtx.getSignAlg()}, 4008L, "verify key algorithm not support");
        }
        try {
            VerifierImpl verifier = CompatUtils.createCryptoHandler(SignAlgorithm.getSignAlg(kmsSignCtx.getSignAlg()),
                    KeyUtil.parsePublicKey(kmsSignCtx.getKey(), KeyAlgorithm.EC_NIST_P.getAlgName())).getVerifier();
            byte[] data = kmsSignCtx.getData();
            // Unlike sign, the data is placed in the verifier's params instead of being fed
            // through update, and verify then checks the signature against it.
            verifier.params.data = AsyncTaskRunner.copyBytes(data);
            return verifier.verify(kmsSignCtx.getSignature());
        } catch (CryptoException e) {
            UcsLog.error("KmsKeyService", "Failed to verify signature, error: {0}.", e.getMessage());
            // A CryptoException from key parsing or verification becomes code 4005.
            throw new UcsException(4005L, MessageBuilder.createBuilder(" verify error :, ").append(e.getMessage()).toString());
        }
    }

    @Override
    public byte[] hmac(KmsSignCtx kmsSignCtx, Context context, String sdkName) throws UcsException {
        UcsLog.info("KmsKeyService", "Start to hmac.");
        byte[] mac;
        // Only HMAC_SHA256's index passes. The key spec's algorithm name and the signer's
        // algorithm are both derived from that same index.
        if (hmacAlgorithms.contains(kmsSignCtx.getSignAlg())) {
            SecretKeySpec secretKeySpec = new SecretKeySpec(kmsSignCtx.getKey(),
                    SignAlgorithm.getSignAlgValue(kmsSignCtx.getSignAlg()));
            CryptoAlgorithm signAlg = SignAlgorithm.getSignAlg(kmsSignCtx.getSignAlg());
            try {
                SignerImpl signer = CompatUtils.createCryptoHandler(signAlg, secretKeySpec).getSigner();
                byte[] data = kmsSignCtx.getData();
                signer.update(data);
                // The MAC comes from the signer's sign() after a single update with all the data.
                mac = signer.sign();
            } catch (CryptoException e) {
                UcsLog.error("KmsKeyService", "Failed to hmac error: {0}.", e.getMessage());
                // A CryptoException maps to code 4012.
                throw new UcsException(4012L, MessageBuilder.createBuilder("hmac error, ").append(e.getMessage()).toString());
            }
        } else {
            // An unsupported index throws 4008 before any key object is created.
            throw KmsErrors.newException("KmsKeyService", "hmac algorithm not support", new Object[0], 4008L, "hmac algorithm not support");
        }
        return mac;
    }
}
