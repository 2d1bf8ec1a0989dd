package com.huawei.hms.support.hwid.tools;

import com.huawei.hms.support.log.HMSLog;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.prng.SP800SecureRandomBuilder;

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
        try {
            SecureRandom baseRandom = SecureRandom.getInstanceStrong();
            // build HMacSha256
            HMac hmacSha256 = new HMac(new SHA256Digest());
            // 32 bytes is 256 bits, matching the 256 strength values of the DRBG and the entropy
            // source.
            byte[] sha256Seed = new byte[32];
            baseRandom.nextBytes(sha256Seed);

            // build openSslSecureRandom
            secureRandom = new SP800SecureRandomBuilder(baseRandom, true)
                .setEntropyBitsRequired(256).setSecurityStrength(256).buildHMAC(hmacSha256, sha256Seed, false);
        } catch (NoSuchAlgorithmException e) {
            HMSLog.e(TAG, "getInstanceStrong NoSuchAlgorithmException");
            // Only a missing strong algorithm is caught here; any other exception from building
            // the DRBG reaches the caller.
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
