/*
 * Small integer helpers: decrement returns value - 1 and subtract returns value - amount, but a
 * zero argument throws a NullPointerException through throw null.
 */
package com.huawei.hms.videoeditor.sdk.render;

public final class IntMath {
    public static final int[] SIZES = {1, 2, 3, 4, 5};

    public static int decrement(int value) {
        if (value != 0) {
            return value - 1;
        } else {
            throw null;
        }
    }

    public static int subtract(int value, int amount) {
        if (value == 0 || amount == 0) {
            throw null;
        } else {
            return value - amount;
        }
    }
}
