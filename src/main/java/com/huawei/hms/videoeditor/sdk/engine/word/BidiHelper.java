package com.huawei.hms.videoeditor.sdk.engine.word;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.text.Bidi;

/**
 * BidiHelper class
 */
@KeepOriginal
public class BidiHelper {

    /**
     * create Bidi
     *
     * @param codePoint
     * @param bidiLevel
     * @return Bidi
     */
    public static Bidi createBidi(int[] codePoint, int bidiLevel) {
        // Code points are joined into a UTF-16 string first. An invalid code point makes
        // appendCodePoint throw before the Bidi is built.
        String text = StringHelper.codePointToString(codePoint);
        return new Bidi(text, bidiLevel);
    }

    /**
     * check Requires Bidi
     *
     * @param codePoint
     * @return true/false
     */
    public static boolean requiresBidi(int[] codePoint) {
        // The test runs on the UTF-16 chars of the whole string, so a surrogate pair is checked as
        // part of the text.
        char[] letters = StringHelper.codePointToString(codePoint).toCharArray();
        return Bidi.requiresBidi(letters, 0, letters.length);
    }

    /**
     * createBidi
     *
     * @param text
     * @param bidiLevel
     */
    public static Bidi createBidi(String text, int bidiLevel) {
        return new Bidi(text, bidiLevel);
    }
}
