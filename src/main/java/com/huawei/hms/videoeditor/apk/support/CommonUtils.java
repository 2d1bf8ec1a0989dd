/*
 * Static helpers used across the editor: string concatenation and StringBuilder appends, SmartLog
 * logging at fixed levels, int-to-name lookups, small arithmetic, JSON and Bundle access, a
 * content uri size query and length-prefixed Parcel sections. The methods keep no state, and
 * several only delegate to another method here, such as the builder factories to newBuilderWith.
 * Methods that take a StringBuilder append to it, so the caller's builder keeps the added text.
 * The Parcel pair must run in order: startParcelSection before the section data, then
 * finishParcelSection with the returned position.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcel;
import android.widget.TextView;

import com.huawei.agconnect.apms.log.AgentLog;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CommonUtils {
    /**
     * Returns a new Bundle holding only this one int.
     */
    public static Bundle newBundleWithInt(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }


    public static String appendExceptionMessage(IOException exception, StringBuilder builder) {
        // A null message appends the text "null"; the caller's builder keeps the appended message.
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String concatIntPair(String first, int firstValue, String second, int secondValue) {
        // Example: ("w=", 3, " h=", 4) gives "w=3 h=4".
        return first + firstValue + second + secondValue;
    }

    public static String concatWithLong(String first, long value, String second, String third) {
        return first + value + second + third;
    }

    public static String concatWithFile(String prefix, File file) {
        // The file converts through its path string.
        return prefix + file;
    }

    public static String concatWithClass(String prefix, Class clazz, String suffix) {
        // Class.toString adds a "class " or "interface " prefix, for example "class
        // java.lang.String".
        return prefix + clazz + suffix;
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static StringBuilder newBuilderWith(String text) {
        return (new StringBuilder()).append(text);
    }

    public static void putFourEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        // Ints are boxed to Integer; if keys repeat, the later put wins, so the fourth value
        // survives.
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

    public static void setFormattedLong(long value, TextView view) {
        // Uses the default locale, so 1234567 shows as "1,234,567" in English and with other
        // grouping separators elsewhere.
        view.setText(NumberFormat.getInstance().format(value));
    }

    public static void logIOException(IOException exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        // Error level; a null exception message is logged as "null".
        SmartLog.e(tag, builder.toString());
    }

    public static void logExceptionMessage(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, builder.toString());
    }

    public static void logError(Throwable throwable, StringBuilder builder, String tag) {
        builder.append(throwable.getMessage());
        SmartLog.e(tag, builder.toString());
    }

    public static void logError(String prefix, String message, String tag) {
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, prefix + message);
    }

    public static void logFloat(StringBuilder builder, float value, String tag) {
        builder.append(value);
        // Debug level, unlike the error-level exception helpers.
        com.huawei.hms.videoeditor.commonutils.SmartLog.d(tag, builder.toString());
    }

    public static void appendFourValues(StringBuilder builder, int first, String second, int third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static void logBoolean(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        // Info level.
        com.huawei.hms.videoeditor.commonutils.SmartLog.i(tag, builder.toString());
    }

    public static void warnThrowable(Throwable throwable, StringBuilder builder, AgentLog log) {
        builder.append(throwable.getMessage());
        // Goes to the given AgentLog at warn level instead of SmartLog.
        log.warn(builder.toString());
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        // Checks existence only, so a directory at the path also returns true.
        return file.exists();
    }

    public static String messageTypeName(int type) {
        if (type == 1) {
            return "ERROR";
        } else {
            // Any value other than 1 or 2 gives the text "null", not a null reference.
            return type == 2 ? "PROGRESS" : "null";
        }
    }

    /**
     * Codes 1 to 10 map in order to token names; any other code gives the text "null".
     */
    public static String jsonTokenName(int token) {
        if (token == 1) {
            return "BEGIN_ARRAY";
        } else if (token == 2) {
            return "END_ARRAY";
        } else if (token == 3) {
            return "BEGIN_OBJECT";
        } else if (token == 4) {
            return "END_OBJECT";
        } else if (token == 5) {
            return "NAME";
        } else if (token == 6) {
            return "STRING";
        } else if (token == 7) {
            return "NUMBER";
        } else if (token == 8) {
            return "BOOLEAN";
        } else if (token == 9) {
            return "NULL";
        } else {
            return token == 10 ? "END_DOCUMENT" : "null";
        }
    }

    public static boolean isClosingState(int state) {
        // Only 4 and 5 are true; a value outside 1 to 5 reaches throw null, which throws a
        // NullPointerException.
        switch (state) {
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return true;
            default:
                throw null;
        }
    }

    public static String keyStoreName(int type) {
        // Only 1 and 2 are named; any other value throws a NullPointerException.
        switch (type) {
            case 1:
                return "AndroidKeyStore";
            case 2:
                return "HwKeystore";
            default:
                throw null;
        }
    }

    /**
     * Same numbering as keyStoreName, but value 2 returns a provider name instead of a keystore
     * type.
     */
    public static String keyStoreProviderName(int type) {
        switch (type) {
            case 1:
                return "AndroidKeyStore";
            case 2:
                return "HwUniversalKeyStoreProvider";
            default:
                throw null;
        }
    }

    public static int mapToCodeLength(int type) {
        // 1 gives 3, 2 gives 12 and 3 gives 15; other values throw a NullPointerException.
        switch (type) {
            case 1:
                return 3;
            case 2:
                return 12;
            case 3:
                return 15;
            default:
                throw null;
        }
    }

    public static double sinScaled(double angle, double scale, double offset) {
        // The angle is in radians; for example, sinScaled(PI/2, 2, 1) is 3.
        return Math.sin(angle) * scale + offset;
    }

    public static long linearCombine(long factor, long multiplier, long first, long second) {
        // Example: (3, 4, 5, 6) gives 23; long overflow wraps without an error.
        return factor * multiplier + first + second;
    }

    public static void requireNull(Object value) {
        // Null passes; any non-null value throws ClassCastException.
        if (value != null) {
            throw new ClassCastException();
        }
    }

    /**
     * Each of these five factories returns a fresh builder seeded with the text.
     */
    public static StringBuilder newBuilder(String text) {
        return newBuilderWith(text);
    }

    public static StringBuilder newStringBuilder(String text) {
        return newBuilderWith(text);
    }

    public static StringBuilder newMessageBuilder(String text) {
        return newBuilderWith(text);
    }

    public static StringBuilder builderOf(String text) {
        return newBuilderWith(text);
    }

    public static StringBuilder concatWith(String text) {
        return newBuilderWith(text);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second, String third) {
        return appendThree(builder, first, second, third);
    }

    public static void appendValues(StringBuilder builder, int first, String second, int third, String fourth) {
        appendFourValues(builder, first, second, third, fourth);
    }

    public static ArrayList<String> singletonArrayList(String item) {
        // Unlike Collections.singletonList, the result is a mutable ArrayList.
        ArrayList<String> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public static ArrayList<String> singleIdList(String id) {
        return singletonArrayList(id);
    }

    /**
     * A null value gives an empty string.
     */
    public static String trimString(String value) {
        // trim strips leading and trailing characters up to and including the space character.
        return value == null ? "" : value.trim();
    }

    public static String getJsonString(JSONObject object, String key) {
        // org.json's optString returns an empty string when the key is absent.
        return object.optString(key);
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        // Returns null when the key is missing or its value is not an array.
        return object.optJSONArray(key);
    }

    /**
     * The size of the content behind the uri, or 0 when it can't be opened.
     */
    public static long getUriFileSize(Context context, String uri) {
        // try-with-resources closes the descriptor on every path, including the return inside the
        // block.
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r")) {
            // getStatSize returns -1 when the descriptor is not a regular file.
            return descriptor == null ? 0 : descriptor.getStatSize();
        } catch (IOException | RuntimeException e) {
            com.huawei.hms.videoeditor.commonutils.SmartLog.e("CommonUtils", "getUriFileSize " + e.getMessage());
            return 0;
        }
    }

    public static void checkNotClosed(boolean closed) {
        if (closed) {
            throw new IllegalStateException("Stream is closed");
        }
    }

    /**
     * Starts a section with the given id and a length written by finishParcelSection; returns where its data starts.
     */
    public static int startParcelSection(Parcel parcel, int id) {
        // The top 16 bits are all set and id is ORed in, so any id bits above the low 16 are lost
        // in the set half.
        parcel.writeInt(0xFFFF0000 | id);
        // Placeholder length, overwritten later by finishParcelSection.
        parcel.writeInt(0);
        // The returned position is just past the placeholder, where the section data begins.
        return parcel.dataPosition();
    }

    public static void finishParcelSection(Parcel parcel, int start) {
        // Example: start 8 and end 20 write length 12 into the placeholder at 4, then move back to
        // 20.
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        // Restores the write position so later writes follow the section.
        parcel.setDataPosition(end);
    }

    public static String formatTag(String tag) {
        return tag;
    }

    public static String formatMessage(String tag, String message, Object[] args) {
        // With no args the message is returned unchanged, so a literal % is never parsed. The
        // English locale keeps digits and decimal points independent of the device locale.
        return args.length == 0 ? message : String.format(Locale.ENGLISH, message, args);
    }

    public static void log(String prefix, String message, String tag) {
        // Info level, like logText and logResult.
        com.huawei.hms.videoeditor.commonutils.SmartLog.i(tag, prefix + message);
    }

    public static void logText(String prefix, String message, String tag) {
        com.huawei.hms.videoeditor.commonutils.SmartLog.i(tag, prefix + message);
    }

    public static void logIndex(String prefix, int index, String tag) {
        // Logs at error level, although only an index is appended.
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, prefix + index);
    }

    public static void logResult(String prefix, boolean result, String tag) {
        com.huawei.hms.videoeditor.commonutils.SmartLog.i(tag, prefix + result);
    }

    public static void logWithPrefix(String prefix, String message, String tag) {
        // These three variants are identical error-level logs of prefix plus message.
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, prefix + message);
    }

    public static void logConcat(String prefix, String message, String tag) {
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, prefix + message);
    }

    public static void concatAndLog(String prefix, String message, String tag) {
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, prefix + message);
    }

    public static void logAppended(StringBuilder builder, String value, String tag) {
        // Info level; the builder keeps the appended value.
        builder.append(value);
        com.huawei.hms.videoeditor.commonutils.SmartLog.i(tag, builder.toString());
    }

    public static void logWithValue(StringBuilder builder, float value, String tag) {
        // Same as logFloat: debug level.
        builder.append(value);
        com.huawei.hms.videoeditor.commonutils.SmartLog.d(tag, builder.toString());
    }

    public static void logBuilderWithFloat(StringBuilder builder, float value, String tag) {
        // Delegates to logFloat, at debug level.
        logFloat(builder, value, tag);
    }

    public static void logErrorWithCause(Exception exception, StringBuilder builder, String tag) {
        // Both this method and the next delegate to logExceptionMessage, at error level.
        logExceptionMessage(exception, builder, tag);
    }

    public static void appendExceptionAndLog(Exception exception, StringBuilder builder, String tag) {
        logExceptionMessage(exception, builder, tag);
    }
}
