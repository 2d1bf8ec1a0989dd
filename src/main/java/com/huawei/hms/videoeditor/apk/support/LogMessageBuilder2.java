/*
 * Static helpers that join strings, start StringBuilders, wrap one string in a list, report a
 * materials error to a listener, or log a prefix plus a value through SmartLog. Many methods are
 * aliases that delegate to concat, newBuilder, build or newArrayList, so each family yields the
 * same text. The logging helpers take the tag last and log at info level unless they are named
 * debug or warn.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

import java.util.ArrayList;

/**
 * Small builders for log messages, paths and URLs. Methods returning a StringBuilder leave it open for more appends.
 */
public final class LogMessageBuilder2 {
    private LogMessageBuilder2() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * String concatenation turns a null second value into the text "null" rather than failing,
     * e.g. concat("count=", null) gives "count=null".
     */
    public static String concat(String first, Object second) {
        return first + second;
    }

    /**
     * Returns the builder rather than a string so callers can keep appending; concat("id=", 5,
     * ";") yields a builder holding "id=5;".
     */
    public static StringBuilder concat(String first, Object value, String suffix) {
        return newBuilder(first).append(value).append(suffix);
    }

    /**
     * new StringBuilder(null) throws NullPointerException, so every builder helper that passes its
     * first string here fails on a null first string, unlike the + based helpers, which print
     * "null".
     */
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return newBuilder(first).append(second);
    }

    public static String build(String first, String second) {
        return first + second;
    }

    public static StringBuilder build(String prefix, Object value, String suffix) {
        return concat(prefix, value, suffix);
    }

    /**
     * Appends value, separator, value and suffix in that order; build("w=", 1920, ", h=", 1080,
     * "") gives "w=1920, h=1080".
     */
    public static StringBuilder build(String first, Object firstValue, String second, Object secondValue,
        String third) {
        return concat(first, firstValue, second).append(secondValue).append(third);
    }

    public static StringBuilder buildMessage(String first, Object firstValue, String second, Object secondValue,
        String third) {
        return build(first, firstValue, second, secondValue, third);
    }

    public static StringBuilder concatMixed(String first, Object firstValue, String second, Object secondValue,
        String third) {
        return build(first, firstValue, second, secondValue, third);
    }

    public static StringBuilder builderOf(String prefix, Object value, String suffix) {
        return concat(prefix, value, suffix);
    }

    public static StringBuilder concatMessage(String prefix, Object value, String suffix) {
        return concat(prefix, value, suffix);
    }

    public static StringBuilder create(String prefix, Object value, String suffix) {
        return concat(prefix, value, suffix);
    }

    /**
     * start is boxed to a Long before the shared concat appends it; buildRange("[", 10L, "-")
     * yields "[10-", left open for the end value.
     */
    public static StringBuilder buildRange(String prefix, long start, String separator) {
        return concat(prefix, start, separator);
    }

    public static StringBuilder concatThreeStrings(String first, String second, String third) {
        return newBuilder(first, second).append(third);
    }

    public static StringBuilder joinThree(String first, String second, String third) {
        return concatThreeStrings(first, second, third);
    }

    public static StringBuilder join(String prefix, String separator) {
        return newBuilder(prefix, separator);
    }

    public static StringBuilder joinTwo(String first, String second) {
        return newBuilder(first, second);
    }

    public static StringBuilder joinToBuilder(String first, String second) {
        return newBuilder(first, second);
    }

    public static StringBuilder builderWithSeparator(String dir, String separator) {
        return newBuilder(dir, separator);
    }

    public static StringBuilder buildDirPath(String dir, String separator) {
        return newBuilder(dir, separator);
    }

    public static StringBuilder buildUrl(String domain, String path) {
        return newBuilder(domain, path);
    }

    /**
     * Joins by plain concatenation with no separator added, so the caller supplies any slash;
     * joinPath("/a", "b") gives "/ab".
     */
    public static String joinPath(String dir, String name) {
        return dir + name;
    }

    public static String buildParentPath(String dir, String name) {
        return dir + name;
    }

    public static String appendPath(String baseUrl, String path) {
        return baseUrl + path;
    }

    /**
     * The authority of a provider of the given package, such as "com.example" + ".provider".
     */
    public static String buildAuthority(String packageName, String suffix) {
        return packageName + suffix;
    }

    /**
     * Builds a new mutable list holding exactly the one item; a null item becomes a single null
     * element, not an empty list.
     */
    public static ArrayList<String> newArrayList(String item) {
        ArrayList<String> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static ArrayList<String> listOf(String item) {
        return newArrayList(item);
    }

    public static ArrayList<String> toArrayList(String item) {
        return newArrayList(item);
    }

    public static ArrayList<String> toIdList(String id) {
        return newArrayList(id);
    }



    /**
     * Wraps message and code in a new MaterialsException and hands it to the listener's onError at
     * once, on the calling thread.
     */
    public static void notifyError(String message, long code, MaterialsCallBackListener listener) {
        listener.onError(new MaterialsException(message, code));
    }

    /**
     * Logs at info level with the tag as the last argument; log("size=", 3, "Tag") writes "size=3"
     * under "Tag".
     */
    public static void log(String prefix, int value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logValue(String prefix, Object value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logWithValue(String prefix, Object value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logNumber(String prefix, Object value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logDiffValue(String prefix, Object value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logWithInt(String prefix, int value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logInfoWithInt(String prefix, int value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logBoolean(String prefix, boolean value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logWithBoolean(String prefix, boolean value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logInfoBoolean(String prefix, boolean value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logResult(String prefix, boolean value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logFlag(String prefix, boolean value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logConcat(String prefix, Object message, String tag) {
        SmartLog.i(tag, prefix + message);
    }

    /**
     * Appends the throwable's message into the caller's builder, so the builder is changed after
     * the call; a null message appends "null".
     */
    public static void logException(Throwable throwable, StringBuilder builder, String tag) {
        SmartLog.e(tag, builder.append(throwable.getMessage()).toString());
    }

    /**
     * Same as the three-argument form, but passes showOnCloud through to SmartLog.e.
     */
    public static void logException(Throwable throwable, StringBuilder builder, String tag, boolean showOnCloud) {
        SmartLog.e(tag, builder.append(throwable.getMessage()).toString(), showOnCloud);
    }

    /**
     * Delegates to the three-argument logException, so no showOnCloud value is passed.
     */
    public static void logThrowable(Throwable throwable, StringBuilder builder, String tag) {
        logException(throwable, builder, tag);
    }

    public static StringBuilder create(String text) {
        return newBuilder(text);
    }

    public static StringBuilder newBuilderWith(String text) {
        return newBuilder(text);
    }

    public static ArrayList<String> arrayListOf(String item) {
        return newArrayList(item);
    }

    public static void logInt(String prefix, int value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void logString(String prefix, String value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    public static void infoConcat(String prefix, String value, String tag) {
        SmartLog.i(tag, prefix + value);
    }

    /**
     * Logs at debug level, and warn below logs at warning level, unlike the info level of the
     * other int loggers.
     */
    public static void debug(String prefix, int value, String tag) {
        SmartLog.d(tag, prefix + value);
    }

    public static void warn(String prefix, int value, String tag) {
        SmartLog.w(tag, prefix + value);
    }

    /**
     * Like logException, this appends into the caller's builder before logging, so reusing the
     * builder repeats the earlier text.
     */
    public static void logDebugInt(StringBuilder builder, int value, String tag) {
        SmartLog.d(tag, builder.append(value).toString());
    }

    /**
     * Info-level counterpart of logDebugInt; the value goes through StringBuilder.append(Object),
     * so a null value appends "null".
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        SmartLog.i(tag, builder.append(value).toString());
    }
}
