/*
 * Fills byte arrays of the requested length with random bytes, preferring a strong SecureRandom
 * that is created once and reused.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.security;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Safe random
 */
public final class SafeRandom {
    private static SecureRandom random;

    private SafeRandom() {
        // empty
    }

    @KeepOriginal
    public static byte[] getRandom(int length) {
        // A negative length throws NegativeArraySizeException, and zero returns an empty array.
        byte[] result = new byte[length];
        try {
            if (random == null) {
                random = SecureRandom.getInstanceStrong();
            }
            random.nextBytes(result);
        } catch (NoSuchAlgorithmException err) {
            SmartLog.e("SafeRandom", "" + err.getMessage());
            // The fallback serves this call only; random stays null, so the strong instance is
            // tried again on the next call.
            new SecureRandom().nextBytes(result);
        }
        return result;
    }
}
