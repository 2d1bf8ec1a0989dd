/*
 * Produces seed bytes from the provider's SecureRandom, sized as bitLength bits rounded up to
 * whole bytes.
 */
package com.huawei.hms.videoeditor.apk.support;

import java.security.SecureRandom;

public final class RandomSeedGenerator implements SeedSource {
    public final SecureRandomProvider randomSource;
    public final int bitLength;

    public RandomSeedGenerator(SecureRandomProvider random, int i) {
        randomSource = random;
        bitLength = i;
    }

    public final byte[] generateSeed() {
        SecureRandom random = randomSource.random;
        // (bitLength + 7) / 8 rounds up, so 12 bits give 2 bytes. A WrappedSecureRandom is filled
        // with nextBytes instead of generateSeed.
        if (!(random instanceof WrappedSecureRandom)) {
            int i = bitLength;
            return random.generateSeed((i + 7) / 8);
        }

        byte[] bytes = new byte[(bitLength + 7) / 8];
        random.nextBytes(bytes);
        return bytes;
    }
}
