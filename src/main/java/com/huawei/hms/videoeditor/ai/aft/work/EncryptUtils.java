package com.huawei.hms.videoeditor.ai.aft.work;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption of upload blocks with the task's key (as the server hands it
 * out, base64); the random IV is written in front of each encrypted block.
 */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static byte[] generateIv(int length) {
        byte[] iv = new byte[length];
        new SecureRandom().nextBytes(iv);
        return iv;
    }

    public static byte[] decodeKey(String key) {
        return key == null ? new byte[0] : Base64.decode(key, Base64.DEFAULT);
    }

    public static byte[] encrypt(byte[] content, byte[] key, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(content);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("encrypt failed: " + e.getMessage(), e);
        }
    }
}
