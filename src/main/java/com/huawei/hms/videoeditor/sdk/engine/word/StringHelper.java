package com.huawei.hms.videoeditor.sdk.engine.word;

import android.icu.text.Transliterator;
import android.os.Build;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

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
        // The whole text goes through at once, as rules such as moving a pre-base vowel in front of
        // its consonant match neighbouring code points.
        return unicodeToZawgyiConverter.transliterate(text);
    }

    /**
     * zawgyiToUnicode
     *
     * @param text
     * @return text
     */
    public static String zawgyiToUnicode(String text) {
        // Same API 29 limit and whole-text conversion as unicodeToZawgyi.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (zawgyiToUnicodeConverter == null) {
            zawgyiToUnicodeConverter = Transliterator.getInstance("Zawgyi-my");
        }
        return zawgyiToUnicodeConverter.transliterate(text);
    }
}
