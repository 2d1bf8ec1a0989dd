/*
 * Creates an AES key inside AndroidKeyStore under the given alias. The requested size is checked
 * against an allow-list first, and generation failures are wrapped as UcsException 4002. It is one
 * of the generators that KeyGeneratorRegistry dispatches to by algorithm index.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.security.keystore.KeyGenParameterSpec;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.apk.support.UcsException;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.KeyGenerator;

public class AesKeyGenerator implements AlgorithmKeyGenerator {
    /**
     * Sizes are in bits, and the list is public and read on every call. For example, 192 passes
     * the check, while 160 is rejected with 4014 before the keystore is touched.
     */
    public List<Integer> supportedKeySizes = Arrays.asList(128, 192, 256);

    /**
     * KeyGenParameterSpec exists only from API 23, which is why the annotation is needed.
     */
    @RequiresApi(api = 23)
    @Override // com.huawei.wisesecurity.ucs_kms.AlgorithmKeyGenerator
    public void generateKey(String alias, int keySize) throws UcsException {
        if (!supportedKeySizes.contains(keySize)) {
            throw new UcsException(4014L, "Aes key size invalid.");
        }
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            // Turning off randomized encryption lets callers supply their own IVs. The key is
            // allowed for both GCM and CBC with either padding, so one alias can serve both modes.
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias, 15).setDigests("SHA-256", "SHA-384", "SHA-512").setKeySize(keySize).setRandomizedEncryptionRequired(false).setBlockModes("GCM", "CBC").setEncryptionPaddings("NoPadding", "PKCS7Padding").build());
            // A null key from the generator is treated as a failure and reported with the same
            // code as the checked exceptions.
            if (keyGenerator.generateKey() == null) {
                throw new UcsException(4002L, "Generate key with aes error.");
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            // Keeps the underlying exception message after a fixed prefix, so the cause is still
            // visible to callers.
            throw new UcsException(4002L, MessageBuilder.createBuilder("Generate key with aes error. ").append(e.getMessage()).toString());
        }
    }
}
