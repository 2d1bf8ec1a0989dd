/*
 * Static numeric helpers: an integer floor modulo, a point sum, clamps, and a key-path step that
 * adds a resolved path to an accumulator.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.PointF;

import java.util.List;

public final class PointMath {
    public static PointF tempPoint = new PointF();

    public static int floorModInt(float dividend, float divisor) {
        // Both values truncate toward zero first; a divisor between -1 and 1 becomes 0, and the
        // division throws ArithmeticException.
        int x = (int) dividend;
        int y = (int) divisor;
        int quotient = x / y;
        boolean sameSign = (x ^ y) >= 0;
        int remainder = x % y;
        // The result takes the divisor's sign. For -7 mod 3, the quotient is -2 and the remainder
        // -1; the signs differ, so the quotient becomes -3, giving -7 - 3*(-3) = 2.
        return x - y * (!sameSign && remainder != 0 ? quotient - 1 : quotient);
    }

    public static PointF addPoints(PointF first, PointF second) {
        // Returns a new point and leaves both inputs unchanged.
        return new PointF(first.x + second.x, first.y + second.y);
    }

    public static float clampFloat(float value, float min, float max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static int clampColor255(int value) {
        return Math.max(0, Math.min(255, value));
    }

    public static void addMatchingChild(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath, KeyPathElement element) {
        // Adds only when the element's name matches at this depth; the partial path is extended by
        // that name and resolved to the element.
        if (keyPath.matches(element.getName(), depth)) {
            accumulator.add(currentPartialKeyPath.addKey(element.getName()).resolve(element));
        }

    }
}
