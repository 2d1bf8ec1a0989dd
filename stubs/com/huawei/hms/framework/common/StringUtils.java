// Stand-in for the network framework's string helper (com.huawei.hms.framework.common.StringUtils).
package com.huawei.hms.framework.common;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The text from start on; null when the text is null or start is out of range.
     */
    public static String substring(String text, int start) {
        if (text == null || start < 0 || start > text.length()) {
            return null;
        }
        return text.substring(start);
    }
}
