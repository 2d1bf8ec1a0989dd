package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC for stored keys, argument checks and log shortcuts.
 */
public final class AnnotationUtils {
    private static final String TAG = "AnnotationUtils";

    private static final String AES_CBC = "AES/CBC/PKCS5Padding";

    private AnnotationUtils() {
    }

    /**
     * data encrypted with AES-CBC (PKCS#5 padding) under key and iv; empty when it can't be.
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv) {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    /**
     * data decrypted with AES-CBC (PKCS#5 padding) under key and iv; empty when it can't be.
     */
    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv) {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key, byte[] iv) {
        if (data == null || key == null || key.length == 0 || iv == null || iv.length == 0) {
            SmartLog.e(TAG, "crypt: missing data, key or iv");
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            SmartLog.e(TAG, "crypt failed: " + e.getClass().getSimpleName());
            return new byte[0];
        }
    }

    /**
     * value when it isn't negative; IllegalArgumentException otherwise.
     */
    public static int checkNonnegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }

    /**
     * element when it isn't null; NullPointerException naming the index otherwise.
     */
    public static Object checkElementNotNull(Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }

    public static void info(String tag, String message) {
        SmartLog.i(tag, message);
    }

    public static void error(String tag, String message) {
        SmartLog.e(tag, message);
    }

    public static void log(String tag, String message) {
        SmartLog.i(tag, message);
    }

    public static void logInfo(String tag, String message) {
        SmartLog.i(tag, message);
    }

    public static void logWarn(String tag, String message) {
        SmartLog.w(tag, message);
    }
}
