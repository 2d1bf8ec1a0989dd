package com.huawei.hms.videoeditor.commonutils.string;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;
import java.util.Locale;

/**
 * String helpers that never throw on null input or bad ranges.
 */
@KeepOriginal
public final class StringUtil {
    private static final String EMPTY = "";

    private static final String MASK = "*";

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return str != null && !str.trim().isEmpty();
    }

    public static boolean isEqual(String first, String second) {
        return TextUtils.equals(first, second);
    }

    public static boolean isEqualIgnoreCase(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equalsIgnoreCase(second);
    }

    /**
     * Null becomes "" and surrounding whitespace is trimmed.
     */
    public static String emptyIfBlank(String str) {
        if (str == null) {
            return EMPTY;
        }
        return str.trim();
    }

    /**
     * Returns the input unchanged when it is null or empty, or when the range is out of bounds.
     */
    public static String cutString(String str, int start, int end) {
        if (isEmpty(str)) {
            return str;
        }
        try {
            return str.substring(start, end);
        } catch (IndexOutOfBoundsException e) {
            return str;
        }
    }

    public static String cutString(String str, int start) {
        if (isEmpty(str)) {
            return str;
        }
        try {
            return str.substring(start);
        } catch (IndexOutOfBoundsException e) {
            return str;
        }
    }

    /**
     * Like {@link String#substring(int, int)}, but an empty string for null input or a bad range.
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return EMPTY;
        }
        try {
            return str.substring(start, end);
        } catch (IndexOutOfBoundsException e) {
            return EMPTY;
        }
    }

    public static String substring(String str, int start) {
        if (str == null) {
            return EMPTY;
        }
        try {
            return str.substring(start);
        } catch (IndexOutOfBoundsException e) {
            return EMPTY;
        }
    }

    /**
     * Hides a value for logs: keeps the first and last character of short values, the first and last
     * quarter of long ones, and masks the rest.
     */
    public static String obscure(String str) {
        if (isEmpty(str)) {
            return str;
        }
        int length = str.length();
        if (length <= 2) {
            return MASK;
        }
        int keep = length < 8 ? 1 : length / 4;
        StringBuilder builder = new StringBuilder(str.substring(0, keep));
        for (int i = keep; i < length - keep; i++) {
            builder.append(MASK);
        }
        return builder.append(str.substring(length - keep)).toString();
    }

    /**
     * Keeps the first and last character of a nickname and masks the rest.
     */
    public static String nickNameAnonymize(String nickName) {
        if (isEmpty(nickName)) {
            return nickName;
        }
        int length = nickName.length();
        if (length == 1) {
            return MASK;
        }
        if (length == 2) {
            return nickName.charAt(0) + MASK;
        }
        StringBuilder builder = new StringBuilder().append(nickName.charAt(0));
        for (int i = 1; i < length - 1; i++) {
            builder.append(MASK);
        }
        return builder.append(nickName.charAt(length - 1)).toString();
    }

    public static String getUriHost(String uriString) {
        if (isEmpty(uriString)) {
            return EMPTY;
        }
        try {
            String host = Uri.parse(uriString).getHost();
            return host == null ? EMPTY : host;
        } catch (RuntimeException e) {
            return EMPTY;
        }
    }

    /**
     * Whether the value is one of the listed names, ignoring case.
     */
    public static boolean match(List<String> names, String str) {
        if (names == null || isEmpty(str)) {
            return false;
        }
        for (String name : names) {
            if (str.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public static String str2UpperCase(String str) {
        return str == null ? null : str.toUpperCase(Locale.ENGLISH);
    }

    public static String str2LowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }

    public static String trimAndUpperCase(String str) {
        return str == null ? null : str.trim().toUpperCase(Locale.ENGLISH);
    }

    public static String replace(String str, String target, String replacement) {
        if (str == null || target == null || replacement == null) {
            return str;
        }
        return str.replace(target, replacement);
    }

    public static String formatByUSLocale(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }
}
