/*
 * Fills a byte array of the requested length from KeyConverter.randomBytes after switching
 * KeyConverter to strong random mode, and getSecureRandom is an alias that only delegates to it.
 */
package com.huawei.wisesecurity.ucs.kms.util;

import com.huawei.hms.videoeditor.apk.support.KeyConverter;

public class SecureRandomUtil {
    private static final String TAG = "SecureRandomUtil";

    public static byte[] generateRandomBytes(int length) {
        KeyConverter.setStrongRandom(true);
        return KeyConverter.randomBytes(length);
    }

    public static byte[] getSecureRandom(int length) {
        return generateRandomBytes(length);
    }
}
