package com.huawei.hms.support.hwid.tools;

import android.os.Build;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.videoeditor.apk.p.DrbgSecureRandom;
import com.huawei.hms.videoeditor.apk.p.EntropySourceProvider;
import com.huawei.hms.videoeditor.apk.p.HmacDrbg;
import com.huawei.hms.videoeditor.apk.p.HmacSha256;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Seeds an HMAC-DRBG from the platform's strong SecureRandom, falling back to a default
 * SecureRandom when no strong algorithm is configured.
 */
public final class SecureRandomFactory {
    public static final String TAG = "SecureRandomFactory";

    /**
     * Builds a DRBG-backed SecureRandom seeded from the platform's strong instance,
     * falling back to a default SecureRandom if no strong instance is available.
     *
     * @return SecureRandom
     */
    public static SecureRandom getSecureRandom() {
        SecureRandom secureRandom;
        int version = Build.VERSION.SDK_INT;
        try {
            SecureRandom baseRandom = SecureRandom.getInstanceStrong();
            // build HMacSha256
            HmacSha256 hmacSha256 = new HmacSha256();
            // 32 bytes is 256 bits, matching the 256 strength values passed to HmacDrbg and the
            // entropy source.
            byte[] sha256Seed = new byte[32];
            baseRandom.nextBytes(sha256Seed);

            // build openSslSecureRandom
            EntropySourceProvider randomCreator = new EntropySourceProvider(baseRandom, true);
            SecureRandom openSslSecureRandom = new DrbgSecureRandom(baseRandom, randomCreator.get(256),
                new HmacDrbg(hmacSha256, 256, sha256Seed, null, 256), false);
            secureRandom = openSslSecureRandom;
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(TAG, "getInstanceStrong NoSuchAlgorithmException");
            // Only a missing strong algorithm is caught here; any other exception from building
            // the DRBG reaches the caller.
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
