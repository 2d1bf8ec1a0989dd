package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * PBKDF2 key derivation.
 */
public final class PbkdfUtil {
    private static final String TAG = "PbkdfUtil";

    private PbkdfUtil() {
    }

    /**
     * The key of keyBits bits derived from password and salt with HMAC-SHA256 (sha256) or HMAC-SHA1; null when the
     * platform can't derive it.
     */
    public static byte[] derive(char[] password, byte[] salt, int iterations, int keyBits, boolean sha256) {
        try {
            SecretKeyFactory factory =
                SecretKeyFactory.getInstance(sha256 ? "PBKDF2WithHmacSHA256" : "PBKDF2WithHmacSHA1");
            return factory.generateSecret(new PBEKeySpec(password, salt, iterations, keyBits)).getEncoded();
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            SmartLog.e(TAG, "derive failed: " + e.getMessage());
            return null;
        }
    }
}
