/*
 * Wraps android.util.Base64 so that null input and errors give an empty result and a log line
 * instead of an exception; the flags are passed through unchanged.
 */
package com.huawei.hms.videoeditor.commonutils;

import android.util.Base64;

/**
 * Base64 that gives an empty result instead of throwing on bad input.
 */
public final class SafeBase64 {
    private static final String TAG = "SafeBase64";

    private SafeBase64() {
    }

    /**
     * Callers cannot tell null or malformed text apart from real data by an exception; both give a
     * zero-length array.
     */
    public static byte[] decode(String text, int flags) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, flags);
        } catch (IllegalArgumentException e) {
            SmartLog.e(TAG, "decode failed");
            return new byte[0];
        }
    }

    public static String encodeToString(byte[] data, int flags) {
        if (data == null) {
            return "";
        }
        try {
            return Base64.encodeToString(data, flags);
        } catch (AssertionError e) {
            SmartLog.e(TAG, "encode failed");
            return "";
        }
    }
}
