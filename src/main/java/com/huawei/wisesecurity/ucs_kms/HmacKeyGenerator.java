/*
 * Creates an HMAC key in AndroidKeyStore under the given alias after checking the requested size.
 * Checked exceptions and a null result are reported as UcsException 4002.
 */
package com.huawei.wisesecurity.ucs_kms;

import android.security.keystore.KeyGenParameterSpec;

import androidx.annotation.RequiresApi;

import com.huawei.hms.videoeditor.apk.support.UcsException;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.KeyGenerator;

public class HmacKeyGenerator implements AlgorithmKeyGenerator {
    @RequiresApi(api = 23)
    @Override // com.huawei.wisesecurity.ucs_kms.AlgorithmKeyGenerator
    public void generateKey(String alias, int keySize) throws UcsException {
        // Accepts whole bytes from 256 to 512 bits inclusive. For example, 256 and 264 pass, while
        // 260 (remainder 4), 248 and 520 are rejected with 4014.
        if (keySize < 256 || keySize > 512 || keySize % 8 != 0) {
            throw new UcsException(4014L, "Hmac key size invalid.");
        }
        try {
            // The algorithm and digest stay HmacSHA256 and SHA-256 whatever the key size, so only
            // the key length changes.
            KeyGenerator keyGenerator = KeyGenerator.getInstance("HmacSHA256", "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder(alias, 15).setDigests("SHA-256").setKeySize(keySize).build());
            if (keyGenerator.generateKey() == null) {
                throw new UcsException(4002L, "Generate key with Hmac error.");
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            throw new UcsException(4002L, MessageBuilder.createBuilder("Generate key with Hmac error. ").append(e.getMessage()).toString());
        }
    }
}
