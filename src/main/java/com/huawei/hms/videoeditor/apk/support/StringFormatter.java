package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Builders for toString texts, paths and log lines, and two small float helpers of the text layout.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    /**
     * Appends value, the closing char and the label of the next field: ("a", '\'', ", b='") gives "a', b='".
     */
    public static void append(StringBuilder builder, Object value, char c, String next) {
        builder.append(value).append(c).append(next);
    }

    public static void appendFieldValue(StringBuilder builder, Object value, char c, String next) {
        append(builder, value, c, next);
    }

    public static void appendQuotedField(StringBuilder builder, Object value, char c, String next) {
        append(builder, value, c, next);
    }

    public static void appendStringCharAndString(StringBuilder builder, Object value, char c, String next) {
        append(builder, value, c, next);
    }

    public static void appendValueAndText(StringBuilder builder, Object value, char c, String next) {
        append(builder, value, c, next);
    }

    /**
     * Appends the last value and the closing char and returns the whole text.
     */
    public static String appendListAndChar(StringBuilder builder, Object value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String appendListAndEnd(StringBuilder builder, Object value, char end) {
        return appendListAndChar(builder, value, end);
    }

    public static String concatList(StringBuilder builder, Object value, char end) {
        return appendListAndChar(builder, value, end);
    }

    public static String formatWithList(StringBuilder builder, Object value, char end) {
        return appendListAndChar(builder, value, end);
    }

    public static String format(StringBuilder builder, Object value, char end) {
        return appendListAndChar(builder, value, end);
    }

    public static String format(String key, Object value) {
        return key + value;
    }

    /**
     * Appends the four parts to the builder and returns the whole text, e.g. a path from a folder.
     */
    public static String appendToString(StringBuilder builder, String first, String second, String third,
        String fourth) {
        return builder.append(first).append(second).append(third).append(fourth).toString();
    }

    public static String appendToString(StringBuilder builder, Object value, char end) {
        return appendListAndChar(builder, value, end);
    }

    public static String appendPath(StringBuilder builder, String first, String second, String third,
        String fourth) {
        return appendToString(builder, first, second, third, fourth);
    }

    public static String concat(StringBuilder builder, String first, String second, String third, String fourth) {
        return appendToString(builder, first, second, third, fourth);
    }

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String concat(String first, Object firstValue, String second, Object secondValue, String third) {
        return first + firstValue + second + secondValue + third;
    }

    public static String concatFive(String first, String second, String third, String fourth, String fifth) {
        return first + second + third + fourth + fifth;
    }

    public static String concatWithInt(String prefix, long value) {
        return prefix + value;
    }

    public static String formatIndex(String prefix, int index) {
        return prefix + index;
    }

    public static String formatWithPrefix(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * The point at the given fraction from start towards end: (end - start) * fraction + start.
     */
    public static float interpolate(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    /**
     * Scales the distance of value from center by scale: (value - center) * scale + center.
     */
    public static float scaleAround(float value, float center, float scale, float offset) {
        return (value - center) * scale + offset;
    }

    public static void log(String prefix, int value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logValue(String prefix, int value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logWithCode(String prefix, int code, String tag) {
        SmartLog.e(tag, prefix + code);
    }

    public static void logErrorWithIndex(String prefix, int index, String tag) {
        SmartLog.e(tag, prefix + index);
    }
}
