package com.huawei.hms.videoeditor.apk.support;

/**
 * Derives a root key from three key parts and a salt: the parts are XORed together (the shortest sets the length) and
 * the result is run through PBKDF2.
 */
public final class RootKeyExporter {
    private static final int ITERATIONS = 10000;

    private RootKeyExporter() {
    }

    /**
     * The root key of keyLength bytes; IllegalArgumentException when a part is empty or missing or keyLength isn't
     * positive.
     */
    public static byte[] export(String first, String second, String third, byte[] salt, int keyLength,
        boolean sha256) {
        if (first == null || second == null || third == null || first.isEmpty() || second.isEmpty()
            || third.isEmpty() || salt == null || keyLength <= 0) {
            throw new IllegalArgumentException("invalid root key parts");
        }
        int length = Math.min(first.length(), Math.min(second.length(), third.length()));
        char[] mixed = new char[length];
        for (int i = 0; i < length; i++) {
            mixed[i] = (char) (first.charAt(i) ^ second.charAt(i) ^ third.charAt(i));
        }
        byte[] key = PbkdfUtil.derive(mixed, salt, ITERATIONS, keyLength * 8, sha256);
        if (key == null) {
            throw new IllegalArgumentException("root key derivation failed");
        }
        return key;
    }
}
