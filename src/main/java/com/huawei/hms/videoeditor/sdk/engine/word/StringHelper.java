package com.huawei.hms.videoeditor.sdk.engine.word;

import android.icu.text.Transliterator;
import android.os.Build;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

/**
 * StringHelper class
 */
@KeepOriginal
public class StringHelper {
    /**
     * Both converters are created on first use and then shared by all callers.
     */
    public static Transliterator unicodeToZawgyiConverter;

    public static Transliterator zawgyiToUnicodeConverter;

    /**
     * codePointToString
     *
     * @param codePoint
     * @return string
     */
    public static String codePointToString(int[] codePoint) {
        // An empty array gives an empty string. An invalid code point makes appendCodePoint throw.
        StringBuilder sbtr = new StringBuilder();
        for (int value : codePoint) {
            sbtr.appendCodePoint(value);
        }
        return sbtr.toString();
    }

    /**
     * stringToCodePoint
     *
     * @param text
     * @return codePoint
     */
    public static int[] stringToCodePoint(String text) {
        // Counts code points, not chars. For example, "a" plus one emoji is 3 chars but gives 2
        // entries.
        int len = text.codePointCount(0, text.length());
        int charIndex = 0;
        int codePoint[] = new int[len];
        for (int i = 0; i < len; i++) {
            codePoint[i] = text.codePointAt(charIndex);
            charIndex = text.offsetByCodePoints(charIndex, 1);
        }
        return codePoint;
    }

    /**
     * unicodeToZawgyi
     *
     * @param text
     * @return text
     */
    public static String unicodeToZawgyi(String text) {
        // android.icu.text.Transliterator exists only from API 29, so older devices get the text
        // back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }

        if (unicodeToZawgyiConverter == null) {
            unicodeToZawgyiConverter = Transliterator.getInstance("my-Zawgyi");
        }
        int[] codePoint = stringToCodePoint(text);
        String converted = "";
        // Each code point is transliterated on its own and the results are concatenated. Rules
        // that span several code points therefore never see more than one.
        for (int i = 0; i < codePoint.length; i++) {
            int[] temp = new int[1];
            temp[0] = codePoint[i];
            converted = StringBuilders.create(converted).append(unicodeToZawgyiConverter.transliterate(codePointToString(temp))).toString();
        }
        return converted;
    }

    /**
     * zawgyiToUnicode
     *
     * @param text
     * @return text
     */
    public static String zawgyiToUnicode(String text) {
        // Same API 29 limit and per-code-point conversion as unicodeToZawgyi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (zawgyiToUnicodeConverter == null) {
            zawgyiToUnicodeConverter = Transliterator.getInstance("Zawgyi-my");
        }
        int[] codePoint = stringToCodePoint(text);
        String converted = "";
        for (int i = 0; i < codePoint.length; i++) {
            int[] temp = new int[1];
            temp[0] = codePoint[i];
            converted = StringBuilders.create(converted).append(
                zawgyiToUnicodeConverter.transliterate(codePointToString(temp))).toString();
        }
        return converted;
    }
}
