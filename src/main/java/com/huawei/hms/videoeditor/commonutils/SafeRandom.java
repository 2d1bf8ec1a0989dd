/*
 * Draws every value from one static SecureRandom shared by all calls.
 */
package com.huawei.hms.videoeditor.commonutils;

import java.security.SecureRandom;

/**
 * Random values from a {@link SecureRandom}.
 */
public final class SafeRandom {
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private SafeRandom() {
    }

    /**
     * A negative length is clamped to 0, giving an empty array instead of an exception.
     */
    public static byte[] getRandom(int length) {
        byte[] bytes = new byte[Math.max(length, 0)];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Letters and digits.
     */
    public static String getRandomString(int length) {
        // Each character is picked on its own, uniformly from the 62 letters and digits in CHARS;
        // a length of 0 or less gives an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(CHARS[RANDOM.nextInt(CHARS.length)]);
        }
        return builder.toString();
    }

    public static int nextInt(int bound) {
        // SecureRandom.nextInt throws IllegalArgumentException when bound is 0 or negative.
        return RANDOM.nextInt(bound);
    }

    public static long nextLong() {
        return RANDOM.nextLong();
    }

    public static double nextDouble() {
        return RANDOM.nextDouble();
    }
}
