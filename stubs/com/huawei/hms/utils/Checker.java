// Stand-in for the mobile services' argument checks (com.huawei.hms.utils.Checker).
package com.huawei.hms.utils;

public final class Checker {
    private Checker() {
    }

    public static String checkNonEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return value;
    }
}
