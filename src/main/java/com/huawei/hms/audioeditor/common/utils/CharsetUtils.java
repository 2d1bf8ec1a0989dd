package com.huawei.hms.audioeditor.common.utils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Character set conversion
 *
 */
@KeepOriginal
public final class CharsetUtils {
    /**
     * Encoding UTF-8 .
     */
    public static final String UTF_8 = "UTF-8";

    private static final String TAG = "CharsetUtils";

    /**
     * Bytes to String.
     *
     * @param bytes Byte content.
     * @return String.
     */
    public static String bytesAsString(byte[] bytes) {
        // Null input gives null here, while stringAsBytes turns null into an empty array.
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, UTF_8);
        } catch (UnsupportedEncodingException e) {
            SmartLog.e(TAG, "bytesAsString:", e);
            return null;
        }
    }

    /**
     * String to bytes.
     *
     * @param string The String.
     * @return byte [].
     */
    public static byte[] stringAsBytes(String string) {
        // Returns an empty array instead of null, so callers can use the result directly.
        if (string == null) {
            return new byte[]{};
        }
        try {
            return string.getBytes(UTF_8);
        } catch (UnsupportedEncodingException e) {
            SmartLog.e(TAG, "stringAsBytes:", e);
            return new byte[]{};
        }
    }

    /**
     * Get the system's charset name.
     *
     * @return string.
     */
    public static String getSystemCharsetName() {
        // Always UTF-8, whatever the platform's default charset is.
        return UTF_8;
    }

    /**
     * Get a formatted character set name.
     *
     * @param charsetName The Name.
     * @return string.
     */
    public static String getFormatedCharsetName(String charsetName) {
        // Null, illegal and unsupported names all fall back to UTF-8.
        if (!isSupportedCharset(charsetName)) {
            return UTF_8;
        }

        return charsetName;
    }

    /**
     * Whether the current charset is supported.
     *
     * @param charsetName The Name.
     * @return boolean.
     */
    public static boolean isSupportedCharset(String charsetName) {
        boolean result = false;
        if (charsetName != null) {
            try {
                // An illegal charset name throws an exception
                result = Charset.isSupported(charsetName);
            } catch (Exception e) {
            }
        }
        // Any exception leaves the result false, so this method never throws.
        return result;
    }

    private CharsetUtils() {
    }
}
