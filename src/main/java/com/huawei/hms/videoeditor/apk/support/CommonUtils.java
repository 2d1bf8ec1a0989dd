package com.huawei.hms.videoeditor.apk.support;

import android.os.Bundle;
import android.widget.TextView;

import com.huawei.agconnect.apms.log.AgentLog;
import com.huawei.hms.videoeditor.ai.common.utils.SmartLog;
import com.huawei.hms.videoeditor.ui.template.Segment;
import com.huawei.hms.videoeditor.ui.template.Template;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;

public final class CommonUtils {
    public static Bundle newBundleWithInt(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }

    public static Template addSegmentTo(int segmentValue, Template template) {
        return template.addSegment(new Segment(segmentValue));
    }

    /**
     * A null message is appended as the text "null". The builder keeps the appended text after the
     * call.
     */
    public static String appendExceptionMessage(IOException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String concatIntPair(String first, int firstValue, String second, int secondValue) {
        return first + firstValue + second + secondValue;
    }

    /**
     * Example: ("a", 5L, "b", "c") gives "a5bc".
     */
    public static String concatWithLong(String first, long value, String second, String third) {
        return first + value + second + third;
    }

    public static String concatWithFile(String prefix, File file) {
        return prefix + file;
    }

    /**
     * Uses Class.toString, so the prefix is followed by "class " or "interface " and the full
     * name.
     */
    public static String concatWithClass(String prefix, Class clazz, String suffix) {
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

    /**
     * Later entries replace earlier ones on a duplicate key; the ints are stored boxed.
     */
    public static void putFourEntries(int firstValue, HashMap map, String firstKey, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        map.put(firstKey, firstValue);
        map.put(secondKey, secondValue);
        map.put(thirdKey, thirdValue);
        map.put(fourthKey, fourthValue);
    }

    /**
     * Uses the default locale's grouping, e.g. 1234567 shows as "1,234,567" in a US locale.
     */
    public static void setFormattedLong(long value, TextView view) {
        view.setText(NumberFormat.getInstance().format(value));
    }

    /**
     * Logs through the ai.common SmartLog, unlike the other logging helpers here, which use
     * commonutils.
     */
    public static void logIOException(IOException exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        SmartLog.e(tag, builder.toString());
    }

    public static void logExceptionMessage(Exception exception, StringBuilder builder, String tag) {
        builder.append(exception.getMessage());
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, builder.toString());
    }

    public static void logError(String prefix, String message, String tag) {
        com.huawei.hms.videoeditor.commonutils.SmartLog.e(tag, prefix + message);
    }

    public static void logFloat(StringBuilder builder, float value, String tag) {
        builder.append(value);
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
        com.huawei.hms.videoeditor.commonutils.SmartLog.i(tag, builder.toString());
    }

    public static void warnThrowable(Throwable throwable, StringBuilder builder, AgentLog log) {
        builder.append(throwable.getMessage());
        log.warn(builder.toString());
    }

    /**
     * A relative path is resolved against the process working directory.
     */
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Unknown types return the four-letter string "null", not a null reference.
     */
    public static String messageTypeName(int type) {
        if (type == 1) {
            return "ERROR";
        } else {
            return type == 2 ? "PROGRESS" : "null";
        }
    }

    /**
     * Maps 1 to 10 to token names; anything else returns the string "null".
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

    /**
     * 4 and 5 are closing and 1 to 3 are not. Any other state throws NullPointerException through
     * throw null.
     */
    public static boolean isClosingState(int state) {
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

    /**
     * Only 1 and 2 are valid; any other type throws NullPointerException.
     */
    public static String keyStoreName(int type) {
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
     * Same numbering as keyStoreName, but 2 names the provider instead of the store.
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

    /**
     * 1 gives 3, 2 gives 12 and 3 gives 15; any other type throws NullPointerException.
     */
    public static int mapToCodeLength(int type) {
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

    /**
     * Angle is in radians, as Math.sin expects.
     */
    public static double sinScaled(double angle, double scale, double offset) {
        return Math.sin(angle) * scale + offset;
    }

    /**
     * Overflow wraps silently, as long arithmetic does.
     */
    public static long linearCombine(long factor, long multiplier, long first, long second) {
        return factor * multiplier + first + second;
    }

    /**
     * Throws ClassCastException for any non-null value and returns normally for null.
     */
    public static void requireNull(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
