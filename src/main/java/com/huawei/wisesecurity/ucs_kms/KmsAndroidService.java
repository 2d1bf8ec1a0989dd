/*
 * Runs signing, HMAC, GCM-parameterized encryption and decryption, key lookup, public key export
 * and key removal against the Android platform keystore. Each method opens the "AndroidKeyStore"
 * provider or loads a key through KeyUtil, addresses the entry as "<sdkName>_<alias>", runs one
 * JCA primitive, and rethrows listed checked failures as a UcsException with its own code: 4004
 * sign, 4012 hmac, 4006 key info or public key, 4007 remove, 4009 encrypt, 4010 decrypt. encrypt
 * and decrypt must first pass validateCryptoCtx, which also fixes the tag length. ecdh is not
 * supported and always throws.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.SecureStorage;
import com.huawei.hms.videoeditor.apk.support.UcsLog;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.wisesecurity.ucs.kms.request.CipherAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.KeyInfo;
import com.huawei.wisesecurity.ucs.kms.request.KmsCryptoCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsEcdhCtx;
import com.huawei.wisesecurity.ucs.kms.request.KmsSignCtx;
import com.huawei.wisesecurity.ucs.kms.request.SignAlgorithm;
import com.huawei.wisesecurity.ucs.kms.request.StoreType;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import org.json.JSONException;

/**
 * 操作安卓KeyStore的实现类.
 */
public class KmsAndroidService implements KeyStore2 {
    private static final String TAG = "KmsAndroidService";

    /**
     * Signs the context's data with the private key stored for the alias; the result is whatever
     * the chosen Signature algorithm produces.
     */
    @Override
    public byte[] sign(KmsSignCtx kmsSignCtx, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to sign.");
        byte[] signedData;
        try {
            java.security.KeyStore androidKeyStore =
                java.security.KeyStore.getInstance("AndroidKeyStore");
            // A KeyStore must be loaded before any lookup, or its methods throw KeyStoreException;
            // the Android provider takes a null parameter because it has no file or password.
            androidKeyStore.load(null);
            // The entry name is "<sdkName>_<ctx alias>", the name the key was stored under.
            PrivateKey privateKey = (PrivateKey) androidKeyStore
                .getKey(sdkName + "_" + kmsSignCtx.getAlias(), null);
            // The JCA algorithm name comes from mapping the context's sign algorithm through
            // SignAlgorithm, so the key type must match that algorithm.
            Signature sig = Signature.getInstance(
                SignAlgorithm.getSignAlgValue(kmsSignCtx.getSignAlg()));
            sig.initSign(privateKey);
            sig.update(kmsSignCtx.getData());
            UcsLog.info(TAG, "End to sign.");
            signedData = sig.sign();
        } catch (NoSuchAlgorithmException | SignatureException | KeyStoreException
            | CertificateException | IOException | UnrecoverableKeyException
            | InvalidKeyException | ClassCastException e) {
            UcsLog.error(TAG, "Sign data error. {0} {1}",
                new Object[]{e.getClass().getSimpleName(), e.getMessage()});
            // Every caught failure, including a ClassCastException when the entry holds a secret
            // key, becomes code 4004 with the exception text appended to the "Sign data error. "
            // prefix.
            throw new UcsException(4004L,
                EditorUtils.exceptionMessage(e, MessageBuilder.createBuilder("Sign data error. ")));
        }
        return signedData;
    }

    @Override
    public void removeKey(String alias, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to removeKey.");
        try {
            java.security.KeyStore androidKeyStore =
                java.security.KeyStore.getInstance("AndroidKeyStore");
            androidKeyStore.load(null);
            // The keystore entry and the SecureStorage record share the same name; SecureStorage
            // is cleared only after deleteEntry returns, so a keystore failure leaves the stored
            // record in place.
            androidKeyStore.deleteEntry(sdkName + "_" + alias);
            SecureStorage.remove(sdkName + "_" + alias, context);
            UcsLog.info(TAG, "End to removeKey.");
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
            | IOException e) {
            UcsLog.error(TAG, "Remove Key error. {0} {1}",
                new Object[]{e.getClass().getSimpleName(), e.getMessage()});
            throw new UcsException(4007L,
                EditorUtils.exceptionMessage(e,
                    MessageBuilder.createBuilder("Remove Key error. ")));
        }
    }

    @Override
    public KeyInfo getKeyInfo(String alias, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to getKeyInfo.");
        KeyInfo keyInfo;
        try {
            java.security.KeyStore androidKeyStore =
                java.security.KeyStore.getInstance("AndroidKeyStore");
            androidKeyStore.load(null);
            // getKey returns null when no entry exists under the name, which the check below turns
            // into 4105.
            Key key = androidKeyStore.getKey(sdkName + "_" + alias, null);
            // UcsException is not in the catch list, so this 4105 reaches the caller
            // unchanged rather than being rewrapped as 4006.
            if (key == null) {
                throw new UcsException(4105L,
                    "keyInfo is null, alias is: " + alias);
            }
            keyInfo = new KeyInfo();
            keyInfo.setAlias(alias);
            // The key's own algorithm string is mapped back to a KeyAlgorithm, and the store type
            // marks the key as held in the Android backend.
            keyInfo.setKeyAlgorithm(KeyAlgorithm.getKeyAlgorithm(key.getAlgorithm()));
            keyInfo.setStoreType(StoreType.ANDROID.index);
            UcsLog.info(TAG, "End to getKeyInfo.");
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
            | IOException | UnrecoverableKeyException e) {
            UcsLog.error(TAG, "Get KeyInfo error. {0} {1}",
                new Object[]{e.getClass().getSimpleName(), e.getMessage()});
            throw new UcsException(4006L,
                EditorUtils.exceptionMessage(e,
                    MessageBuilder.createBuilder("Get KeyInfo error. ")));
        }
        return keyInfo;
    }

    @Override
    public byte[] getPublicKey(String alias, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to getPublicKey.");
        try {
            java.security.KeyStore androidKeyStore =
                java.security.KeyStore.getInstance("AndroidKeyStore");
            androidKeyStore.load(null);
            // getCertificate returns null when the name is absent or the entry has no certificate,
            // as with a secret key.
            Certificate certificate = androidKeyStore.getCertificate(sdkName + "_" + alias);
            // This UcsException is not in the catch list, so a missing certificate throws 4006
            // without clearing SecureStorage; only keystore failures below do that.
            if (certificate == null) {
                throw new UcsException(4006L,
                    "Get publicKey error. Unknown public key.");
            }
            UcsLog.info(TAG, "End to getPublicKey.");
            return certificate.getPublicKey().getEncoded();
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
            | IOException e) {
            UcsLog.error(TAG, "Get publicKey error. {0} {1}",
                new Object[]{e.getClass().getSimpleName(), e.getMessage()});
            // On a keystore failure the SecureStorage record for the same name is dropped before
            // the 4006 is thrown.
            SecureStorage.remove(sdkName + "_" + alias, context);
            throw new UcsException(4006L,
                EditorUtils.exceptionMessage(e,
                    MessageBuilder.createBuilder("Get publicKey error. ")));
        }
    }

    /**
     * Computes a MAC over the context's data with the secret key stored for the alias, using the
     * same alias naming and algorithm mapping as sign.
     */
    @Override
    public byte[] hmac(KmsSignCtx kmsSignCtx, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to hmac.");
        Mac mac;
        try {
            java.security.KeyStore androidKeyStore =
                java.security.KeyStore.getInstance("AndroidKeyStore");
            androidKeyStore.load(null);
            // An asymmetric entry fails this cast with ClassCastException, which is reported as
            // 4012.
            SecretKey secretKey = (SecretKey) androidKeyStore
                .getKey(sdkName + "_" + kmsSignCtx.getAlias(), null);
            mac = Mac.getInstance(SignAlgorithm.getSignAlgValue(kmsSignCtx.getSignAlg()));
            mac.init(secretKey);
            mac.update(kmsSignCtx.getData());
        } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
            | IOException | UnrecoverableKeyException | InvalidKeyException | ClassCastException e) {
            UcsLog.error(TAG, "Sign data error. {0} {1}",
                new Object[]{e.getClass().getSimpleName(), e.getMessage()});
            throw new UcsException(4012L,
                EditorUtils.exceptionMessage(e,
                    MessageBuilder.createBuilder("Sign data error, ")));
        }
        // doFinal runs after the try because Mac.doFinal() declares no checked exception and the
        // Mac is already initialised here.
        return mac.doFinal();
    }

    @Override
    public byte[] encrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to encrypt.");
        // Validation runs before the try, so its 4001 and 4014 exceptions reach the caller
        // directly, and it sets the 128-bit tag length that the parameter spec below reads.
        validateCryptoCtx(kmsCryptoCtx);
        byte[] encryptedData;
        try {
            // KeyUtil.loadKey can fail with keystore, JSON or unrecoverable-entry errors; the
            // catch list below turns all of them into 4009.
            Key key = KeyUtil.loadKey(sdkName + "_" + kmsCryptoCtx.getAlias(), context);
            Cipher cipher = Cipher
                .getInstance(CipherAlgorithm.getCipherAlgValue(kmsCryptoCtx.getCryptoAlg()).transformation);
            // Tag length is in bits (128, forced by validation) and the IV is the 12 bytes checked
            // there; the same pair must be supplied to decrypt.
            GCMParameterSpec params = new GCMParameterSpec(
                kmsCryptoCtx.getTagLen(), kmsCryptoCtx.getIv());
            cipher.init(Cipher.ENCRYPT_MODE,
                key,
                params);
            // AAD is optional but must be fed before doFinal, and decryption must supply identical
            // AAD or authentication fails.
            if (kmsCryptoCtx.getAad() != null) {
                cipher.updateAAD(kmsCryptoCtx.getAad());
            }
            // With a GCM transformation JCA appends the 16-byte tag, so 20 bytes of input yield 36
            // bytes of output.
            encryptedData = cipher.doFinal(kmsCryptoCtx.getSrcData());
        } catch (KeyStoreException | CertificateException | IOException
            | NoSuchAlgorithmException | UnrecoverableEntryException | JSONException
            | NoSuchPaddingException | InvalidKeyException | BadPaddingException
            | IllegalBlockSizeException | InvalidAlgorithmParameterException
            | ClassCastException e) {
            UcsLog.error(TAG, "Failed to encrypt, error: {0}.", e.getMessage());
            throw new UcsException(4009L,
                EditorUtils.exceptionMessage(e,
                    MessageBuilder.createBuilder("encrypt data error, ")));
        }
        return encryptedData;
    }

    @Override
    public byte[] decrypt(KmsCryptoCtx kmsCryptoCtx, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to decrypt.");
        validateCryptoCtx(kmsCryptoCtx);
        byte[] decryptedData;
        try {
            Key key = KeyUtil.loadKey(sdkName + "_" + kmsCryptoCtx.getAlias(), context);
            Cipher cipher = Cipher
                .getInstance(CipherAlgorithm.getCipherAlgValue(kmsCryptoCtx.getCryptoAlg()).transformation);
            GCMParameterSpec params =
                new GCMParameterSpec(kmsCryptoCtx.getTagLen(), kmsCryptoCtx.getIv());
            // Decryption must use the same key, IV, tag length and AAD as the matching encrypt
            // call.
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            if (kmsCryptoCtx.getAad() != null) {
                cipher.updateAAD(kmsCryptoCtx.getAad());
            }
            // A tag mismatch from a wrong key, IV or AAD or altered data throws
            // AEADBadTagException, a BadPaddingException subclass, so it surfaces as 4010.
            decryptedData = cipher.doFinal(kmsCryptoCtx.getSrcData());
        } catch (KeyStoreException | CertificateException | IOException
            | NoSuchAlgorithmException | UnrecoverableEntryException | JSONException
            | NoSuchPaddingException | InvalidKeyException | BadPaddingException
            | IllegalBlockSizeException | InvalidAlgorithmParameterException
            | ClassCastException e) {
            UcsLog.error(TAG, "Failed to decrypt, error: {0}.", e.getMessage());
            throw new UcsException(4010L,
                EditorUtils.exceptionMessage(e,
                    MessageBuilder.createBuilder("decrypt data error, ")));
        }
        return decryptedData;
    }

    /**
     * Checks the context and also mutates it: tagLen is overwritten with 128 whatever the caller
     * set, before the IV check runs.
     */
    public final void validateCryptoCtx(KmsCryptoCtx kmsCryptoCtx)
        throws UcsException {
        // The algorithm must be a member of cipherAlgorithms; anything else is rejected with 4001
        // before any key is loaded.
        if (!cipherAlgorithms.contains(kmsCryptoCtx.getCryptoAlg())) {
            throw KmsErrors.newException(
                TAG,
                "cipher algorithm not support",
                new Object[0],
                4001L,
                "cipher algorithm not support");
        }
        // 强制使用tagLen为16字节
        kmsCryptoCtx.setTagLen(128);
        // A null IV or any length other than 12 bytes, such as a 16-byte IV, is rejected with
        // 4014.
        if (kmsCryptoCtx.getIv() == null
            || 12 != kmsCryptoCtx.getIv().length) {
            throw KmsErrors.newException(
                TAG,
                "only 12 bytes long IV supported",
                new Object[0],
                4014L,
                "only 12 bytes long IV supported");
        }
    }

    /**
     * 密钥协商相关, 不支持.
     *
     * @param kmsEcdhCtx kmsEcdhCtx
     * @param context context
     * @param sdkName sdkName
     * @return byte[]
     * @throws UcsException UcsException
     */
    @Override
    public byte[] ecdh(KmsEcdhCtx kmsEcdhCtx, Context context, String sdkName)
        throws UcsException {
        UcsLog.info(TAG, "Start to ecdh.");
        // Uses the same 4001 code as an unsupported cipher algorithm, so callers cannot tell the
        // two apart by code alone.
        throw new UcsException(4001L,
            "Unsupported ecdh alg.");
    }
}
