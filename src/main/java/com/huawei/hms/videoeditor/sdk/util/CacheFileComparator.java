package com.huawei.hms.videoeditor.sdk.util;

import java.util.Comparator;

/**
 * Orders thumbnail cache names ("<timestamp>" or "<timestamp>.cache") by their timestamp; names without one go last,
 * in text order.
 */
public class CacheFileComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        Long a = timestampOf(first);
        Long b = timestampOf(second);
        if (a != null && b != null) {
            return Long.compare(a, b);
        }
        if (a == null && b == null) {
            return first.compareTo(second);
        }
        return a == null ? 1 : -1;
    }

    private static Long timestampOf(String name) {
        try {
            return Long.parseLong(name.split("\\.")[0]);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
