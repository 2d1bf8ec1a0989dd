/*
 * Helpers that turn encoded bytes into java.security keys and that load a stored key from
 * AndroidKeyStore. The JSON saved in SecureStorage for an alias decides whether the secret key
 * itself or the public key of a key pair is returned.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.apk.support.UcsException;
import com.huawei.hms.videoeditor.apk.support.SecureStorage;
import com.huawei.wisesecurity.ucs.kms.request.KeyAlgorithm;

import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyUtil {
    /**
     * Holds the string forms of the algorithm indices whose aliases are loaded as secret keys,
     * compared against the stored keyType.
     */
    public static final List<String> aesKeyTypes;

    /**
     * Expects PKCS#8-encoded bytes. A parse failure, an unknown algorithm or a ClassCastException
     * is reported as 4106, with the cause built into the message.
     */
    public static PrivateKey parsePrivateKey(byte[] keyBytes, String algorithm) throws UcsException {
        try {
            return KeyFactory.getInstance(algorithm).generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | ClassCastException e) {
            throw new UcsException(4106L, EditorUtils.exceptionMessage(e, MessageBuilder.createBuilder("Generator private key error.")));
        }
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo bytes and reports failures the same way as
     * parsePrivateKey.
     */
    public static PublicKey parsePublicKey(byte[] keyBytes, String algorithm) throws UcsException {
        try {
            return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(keyBytes));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | ClassCastException e) {
            throw new UcsException(4106L, EditorUtils.exceptionMessage(e, MessageBuilder.createBuilder("Generator public key error.")));
        }
    }

    public static Key loadKey(String alias, Context context) throws KeyStoreException, CertificateException, IOException, NoSuchAlgorithmException, UnrecoverableEntryException, UcsException, JSONException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded with a null parameter before it can be queried.
        keyStore.load(null);
        // An alias with no stored entry returns the default value. The JSONObject constructor
        // rejects that with a JSONException, which the method declares.
        String keyInfo = SecureStorage.get(alias, "", context);
        JSONObject keyInfoJson = new JSONObject(keyInfo);
        // getString throws JSONException when the field is absent, so the emptiness check below
        // only catches a field that is present but empty.
        String keyType = keyInfoJson.getString("keyType");
        if (TextUtils.isEmpty(keyType)) {
            throw new UcsException(4013L, "Get alias keyType error. keyType is empty.");
        }
        // A secret-key type returns the key itself, and a missing alias gives 4006.
        if (aesKeyTypes.contains(keyType)) {
            Key secretKey = keyStore.getKey(alias, null);
            if (secretKey != null) {
                return secretKey;
            }
            throw new UcsException(4006L, "Get SecretKey error. Unknown alias.");
        }
        // Any type not in the secret list is assumed to be stored as a private key entry.
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        if (privateKeyEntry == null) {
            throw new UcsException(4006L, "Get PublicKey error. Unknown alias.");
        }
        // Returns the certificate's public key, not the private key, so asymmetric aliases only
        // ever give callers their public half.
        return privateKeyEntry.getCertificate().getPublicKey();
    }

    /**
     * Treats both a null array and a zero-length array as empty.
     */
    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    static {
        // The list is fixed-size and has exactly one element, built from the AES index so that it
        // matches the keyType string written at generation time.
        List<String> asList = Arrays.asList(String.valueOf(KeyAlgorithm.AES.getInnerIndex()));
        aesKeyTypes = asList;
    }
}
