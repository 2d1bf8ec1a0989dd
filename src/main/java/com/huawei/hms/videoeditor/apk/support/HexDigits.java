package com.huawei.hms.videoeditor.apk.support;

/**
 * Hex digits, for writing bytes as lower-case hex.
 */
public final class HexDigits {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private HexDigits() {
    }
}
