package com.huawei.hms.videoeditor.apk.support;

import android.util.Base64;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

/**
 * Random bytes and strings for keys, IVs, salts and ids, and the RSA public key of a Base64 X.509 text. With strong
 * randomness set, draws come from the platform's strong source.
 */
public final class KeyConverter {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static volatile boolean strongRandom;

    private KeyConverter() {
    }

    public static void setStrongRandom(boolean strong) {
        strongRandom = strong;
    }

    public static SecureRandom getSecureRandom() {
        if (strongRandom) {
            try {
                return SecureRandom.getInstanceStrong();
            } catch (NoSuchAlgorithmException e) {
                SmartLog.e("KeyConverter", "no strong random: " + e.getMessage());
            }
        }
        return new SecureRandom();
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        getSecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * A random string of the given length, of lower-case hex digits.
     */
    public static String randomString(int length) {
        byte[] bytes = randomBytes((length + 1) / 2);
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] & 0xf0) >>> 4];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars, 0, length);
    }

    /**
     * The RSA public key of a Base64 X.509 (SubjectPublicKeyInfo) text, without or with PEM armour; null when it isn't
     * one.
     */
    public static PublicKey toPublicKey(String publicKey) {
        String body = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        try {
            byte[] encoded = Base64.decode(body, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            SmartLog.e("KeyConverter", "bad public key: " + e.getMessage());
            return null;
        }
    }
}
