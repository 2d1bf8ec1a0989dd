/*
 * Provides static arithmetic helpers for double, float and decimal-string operands. Add, subtract
 * and multiply use plain floating-point arithmetic after a NaN check that logs a warning and
 * returns 0. Division and rounding turn each operand into a BigDecimal through its toString form,
 * divide to a fixed scale with half-up rounding, and convert back. The comparison methods instead
 * build each BigDecimal from the exact binary value of the double. Nothing is shared between calls
 * except the immutable constants.
 */
package com.huawei.hms.videoeditor.commonutils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 精度计算工具类。
 * 加减乘运算带有NaN校验，除法和取舍通过BigDecimal计算（除法默认精度10位小数）。
 */
@Deprecated
@KeepOriginal
public class BigDecimalUtil {
    private static final String TAG = "BigDecimalUtil";

    /**
     * Accepts an optional sign followed by digits with an optional point and fraction, or by an
     * optional integer part, a point and digits. So "12.", ".5" and "-3" match, while "1e5", " 1"
     * and "." do not.
     */
    private static final Pattern CHARSET_REG = Pattern.compile("[-+]?\\d+\\.?\\d*|[-+]?\\d*\\.?\\d+");

    /**
     * Number of decimal places used by the two-argument div overloads.
     */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Pattern "#" prints no fraction digits, and DecimalFormat rounds half-even by default, so 2.5
     * formats as "2" and 3.5 as "4".
     */
    private static final DecimalFormat DF = new DecimalFormat("#");

    public static double add(double v1, double v2) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return v1 + v2;
    }

    public static double sub(double v1, double v2) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return v1 - v2;
    }

    /**
     * Null or malformed strings fail isNumber, so the method returns zero instead of throwing.
     * Valid input is subtracted exactly, with the larger of the two scales.
     */
    public static BigDecimal sub(String v1, String v2) {
        boolean isNumber1 = isNumber(v1);
        boolean isNumber2 = isNumber(v2);
        if (!isNumber1 || !isNumber2) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number String!");
            return new BigDecimal(0);
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2);
    }

    public static double mul(double v1, double v2) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return v1 * v2;
    }

    /**
     * Multiplies in double and only then rounds, so mul2(0.1, 3, 2) turns 0.30000000000000004 into
     * 0.3.
     */
    public static double mul2(double v1, double v2, int scale) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return round(v1 * v2, scale);
    }

    public static double div(double v1, double v2) {
        // An exact zero divisor, including -0.0, returns the dividend unchanged, so div(5, 0) is
        // 5. A NaN divisor goes on to the three-argument overload, which returns 0.
        if (v2 == 0) {
            return v1;
        }
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * v1 / v2 of two decimal strings, rounded half up to scale places.
     */
    public static BigDecimal div(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // There is no isNumber check here: a malformed string throws NumberFormatException, and a
        // zero divisor throws ArithmeticException.
        return new BigDecimal(v1).divide(new BigDecimal(v2), scale, BigDecimal.ROUND_HALF_UP);
    }

    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        // Double.toString gives the shortest decimal that round-trips, so 0.1 enters as exactly
        // 0.1 rather than its long binary expansion. An infinite operand prints as "Infinity",
        // which BigDecimal rejects with NumberFormatException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // With scale 2, 1 / 3 gives 0.33 and 2 / 3 gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (Double.isNaN(v)) {
            SmartLog.w(TAG, "parameter v is Not a Number!");
            return 0;
        }
        BigDecimal b = new BigDecimal(Double.toString(v));
        // Dividing by one at the requested scale with HALF_UP is what does the rounding.
        // round(2.345, 2) starts from the string "2.345" and gives 2.35, where the exact binary
        // value would round down to 2.34.
        return b.divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static boolean isNumber(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        return CHARSET_REG.matcher(str).matches();
    }

    public static float add(float v1, float v2) {
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return v1 + v2;
    }

    public static float sub(float v1, float v2) {
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return v1 - v2;
    }

    public static float mul(float v1, float v2) {
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        return v1 * v2;
    }

    public static float div(float v1, float v2) {
        // Same zero-divisor rule as the double overload: div(5f, 0f) returns 5f.
        if (v2 == 0) {
            return v1;
        }
        return div(v1, v2, DEF_DIV_SCALE);
    }

    public static float div(float v1, float v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        // Float.toString keeps the short float decimal, so 0.1f enters as 0.1 and not as its wider
        // binary value.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float div(float v1, float v2, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return 0;
        }
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        // roundingMode must be one of BigDecimal's ROUND_ int constants, and divide throws
        // IllegalArgumentException for any other value.
        return b1.divide(b2, scale, roundingMode).floatValue();
    }

    public static float round(float v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        if (Float.isNaN(v)) {
            SmartLog.w(TAG, "parameter v is Not a Number!");
            return 0;
        }
        BigDecimal b = new BigDecimal(Float.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Return whether the first operand is greater than the second operand.
     *
     * @param v1 First operand.
     * @param v2 Second operand.
     * @return Whether the first operand is greater than the second operand.
     */
    public static boolean compareTo(double v1, double v2) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return false;
        }
        // new BigDecimal(double) keeps the exact binary value, so the result matches v1 > v2 for
        // finite inputs and treats -0.0 as equal to 0.0. Infinite inputs throw
        // NumberFormatException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.compareTo(b2) > 0;
    }


    /**
     * compare double data
     *
     * @param v1 first value
     * @param v2 second value
     * @return boolean
     */
    public static boolean isEqual(double v1, double v2) {
        if (Double.isNaN(v1) || Double.isNaN(v2)) {
            SmartLog.w(TAG, "parameter v1 or v2 is Not a Number!");
            return false;
        }
        // Exact binary values are compared, so 0.1 + 0.2 and 0.3 are not equal here.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.compareTo(b2) == 0;
    }

    /**
     * format the double to int type string format
     *
     * @param v value
     * @return String
     */
    public static String format(double v) {
        return DF.format(v);
    }
}
