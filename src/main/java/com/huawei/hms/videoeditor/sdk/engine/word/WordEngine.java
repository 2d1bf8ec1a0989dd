package com.huawei.hms.videoeditor.sdk.engine.word;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.bean.HVERect;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.text.GlyphInfo;
import com.huawei.hms.videoeditor.sdk.render.BuilderUtil;
import com.huawei.hms.videoeditor.sdk.render.FontConfigParser;
import com.huawei.hms.videoeditor.sdk.render.StringBuilderUtil2;
import com.huawei.hms.videoeditor.sdk.render.StringBuilders;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * class word engine
 */
public class WordEngine {
    private long nativePtr;

    private HVEWordStyle wordStyle = new HVEWordStyle();

    /**
     * Set in the constructor from the system locales. setLocale sends values to native but never
     * updates this field, so the Zawgyi check in setText always uses the detected script.
     */
    private HarmonyLocaleResolver.LocaleInfo locale = new HarmonyLocaleResolver.LocaleInfo("", "");

    private String text = "";

    // Whether the default and emoji font paths have been passed to the engine.
    private static boolean emojiFontLoaded = false;

    // Whether the system font paths have been passed to the engine.
    private static boolean systemFontLoaded = false;

    /**
     * The static flags and this list are shared by all instances.
     */
    private static ArrayList dependencies = new ArrayList();
    static {
        // Touch and log the dependent classes before native initialization.
        String merged = "dependent ";
        // Each listed class is used once, so it is loaded and initialized before nativeInit()
        // runs. The list keeps the instances reachable.
        Bidi bidi = BidiHelper.createBidi(" ", Bidi.DIRECTION_LEFT_TO_RIGHT);
        int[] codePoints = StringHelper.stringToCodePoint(" ");
        StringBuilderUtil2.appendIndented(StringBuilders.create(merged).append(bidi).append(","), codePoints.length,
            "WordEngine");
        dependencies.add(new HVERect(0, 0, 0, 0));
        dependencies.add(new HVEWordStyle());
        dependencies.add(new GlyphInfo(null, null, 0));
        dependencies.add(new TypesettingParams());
        dependencies.add(new TypesettingResult.LineLayout());
        dependencies.add(new TypesettingResult());
        Iterator<Object> iterator = dependencies.iterator();
        while(iterator.hasNext()) {
            Object clazz = iterator.next();
            SmartLog.i("WordEngine", "dependent " + clazz);
        }
        // Finish adding all dependencies.
        nativeInit();
    }

    /**
     * WordEngine Constructor
     */
    public WordEngine() {
        // A nativePtr of 0 marks a released engine; setWordStyle checks for it and returns.
        nativePtr = jniInit();
        locale = HarmonyLocaleResolver.detectLocale();
        setLocale(locale.language, locale.script);
    }

    /**
     * Set text style for word bitmap
     *
     * @param wordStyle
     * @return void
     */
    public final synchronized void setWordStyle(HVEWordStyle wordStyle) {

        if (wordStyle == null || nativePtr == 0) {
            return;
        }

        // Copies into the engine's own instance. The copy is skipped when the caller passes back
        // the object from getWordStyle(), which would be a self-copy.
        if (this.wordStyle != wordStyle) {
            this.wordStyle.copyFrom(wordStyle);
        }

        jniSetWordStyle(nativePtr, this.wordStyle);
    }

    /**
     * Set input string
     *
     * @param text
     * @return void
     */
    public final synchronized void setText(String text) {
        // Null is stored as an empty string, so this.text is never null.
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }

        String buffered =this.text;

        // For the Zawgyi script (Qaag), convert the text to Zawgyi encoding.
        if (locale.script.equals("Qaag")) {
            buffered = StringHelper.unicodeToZawgyi(buffered);
        }
        // The stored text is the converted form, so this.text holds Zawgyi-encoded text when the
        // script is Qaag.
        this.text = buffered;

        int[] codePoints = toCodePoints(buffered);
        SmartLog.i("WordEngine", "setText:" + text);
        BuilderUtil.appendLabel(new StringBuilder().append("setLocale: ").append(locale.language).append(" "),
            locale.script, "WordEngine");
        // Native receives code points, not UTF-16 chars.
        jniSetText(nativePtr, codePoints);
    }

    /**
     * Get Glyph Sequence
     *
     * @return GlyphInfo
     */
    public final synchronized GlyphInfo[] getGlyphSequence() {
        return jniGetGlyphSequence(nativePtr);
    }

    /**
     * prepareAndSetText
     *
     * @return void
     */
    public final void prepareAndSetText() {
        // The class lock guards the static flags, so font paths reach native once per process
        // however many instances call this. Lock order is WordEngine.class, then
        // FontFileManager.class. The instance lock is taken only after both are released.
        synchronized (WordEngine.class) {
            // Pass the default and emoji font paths to the engine once.
            if (!emojiFontLoaded) {
                jniSetDefaultFontFilePath(FontFileManager.getDefaultFontFile(), "/system/fonts/NotoColorEmoji.ttf");
                emojiFontLoaded = true;
            }
            // The font config is parsed once and the parser is shared through
            // FontFileManager.systemFontLoader.
            if (!systemFontLoaded) {
                String[] fontFiles;
                synchronized (FontFileManager.class) {
                    if (FontFileManager.systemFontLoader == null) {
                        FontFileManager.systemFontLoader = new FontConfigParser();
                        FontFileManager.systemFontLoader.parseXml();
                    }
                    fontFiles = FontFileManager.systemFontLoader.getFontFiles();
                }
                jniSetSystemFontFilePath(fontFiles);
                systemFontLoaded = true;
            }
        }
        synchronized (this) {
            // Passes the current text to native again after the font paths have been set.
            jniSetText(nativePtr, toCodePoints(text));
        }
    }

    /**
     * Release resource
     *
     * @return void
     */
    public final synchronized void release() {
        jniDeinit(nativePtr);
        // Zero marks the engine as released.
        nativePtr = 0;
    }

    private static int[] toCodePoints(String text) {
        // Same conversion as StringHelper.stringToCodePoint, kept static so getValidText can use
        // it.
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
     * setLocale
     *
     * @param locale
     * @param subtag
     */
    public final synchronized void setLocale(String locale, String subtag) {

        // Null arguments are ignored, and the previous native locale stays in effect.
        if ((locale == null) || (subtag == null)) {
            return;
        }

        jniSetLocale(nativePtr, locale, subtag);
    }

    /**
     * Get Char Locations
     *
     * @return HVERect
     */
    public final synchronized HVERect[] getCharLocations() {
        return jniGetCharLocations(nativePtr);
    }

    /**
     * Typesetting
     *
     * @param params
     * @return int
     */
    public final synchronized int typeset(TypesettingParams params) {
        int ret = jniTypesetting(nativePtr, params);
        // A positive size from native replaces the fontSize of the Java-side style, so
        // getWordStyle() reports it. It is not sent back to native here.
        int fontSizeSuggested = jniGetFontSize(nativePtr);
        if (fontSizeSuggested > 0 && wordStyle.fontSize != fontSizeSuggested) {
            wordStyle.fontSize = fontSizeSuggested;
        }
        return ret;
    }

    /**
     * setDefaultFontFilePath
     *
     * @param defaultFontFile
     */
    public static void setDefaultFontFilePath(String defaultFontFile) {
        synchronized (WordEngine.class) {
            // Sets the flag so prepareAndSetText does not later send its own default path.
            jniSetDefaultFontFilePath(defaultFontFile, "/system/fonts/NotoColorEmoji.ttf");
            emojiFontLoaded = true;
        }
    }

    /**
     * Get Emoji Bitmap
     *
     * @return Bitmap
     */
    public final synchronized Bitmap getEmojiBitmap() {
        return jniGetEmojiBitmap(nativePtr);
    }

    /**
     * Get valid text
     *
     * @param text text
     * @param wordStyle word style
     * @param params params
     * @return text
     */
    public static String getValidText(String text, HVEWordStyle wordStyle, TypesettingParams params) {
        // Empty or null text, or a null style, returns "" without calling native.
        if (TextUtils.isEmpty(text) || (wordStyle == null)) {
            return "";
        }

        // Native returns a count of code points. offsetByCodePoints turns it into a char index, so
        // a surrogate pair is never split. For example, "a", an emoji and "b" with count 2 cut at
        // char 3.
        int validTextCount = jniGetTextValidLength(toCodePoints(text), wordStyle, params);
        return StringUtil.substring(text, 0, text.offsetByCodePoints(0, validTextCount));
    }

    private static native int jniSetDefaultFontFilePath(String defaultFilePath, String emojiFontPath);

    private static native void jniSetSystemFontFilePath(String[] systemFontPaths);

    private native long jniInit();

    private native void jniSetText(long nativePtr, int[] codePoints);

    private native void jniSetWordStyle(long nativePtr, HVEWordStyle wordStyle);

    private native Bitmap jniGetPlainWordBitmap(long nativePtr);

    private native Bitmap jniGetStrokedWordBitmap(long nativePtr);

    private native Bitmap jniGetEmojiBitmap(long nativePtr);

    private native int jniGetBitmapWidth(long nativePtr);

    private native int jniGetBitmapHeight(long nativePtr);

    private native void jniDeinit(long nativePtr);

    private native HVERect[] jniGetUnderlineLocations(long nativePtr);

    private static native TypesettingResult jniGetTypesettingResult(long nativePtr);

    private native void jniSetLocale(long nativePtr, String locale, String subtag);

    private native HVERect[] jniGetCharLocations(long nativePtr);

    private static native int jniTypesetting(long nativePtr, TypesettingParams params);

    private static native int jniGetFontSize(long nativePtr);

    /**
     * Get Glyph Sequence from native
     *
     * @param nativePtr Instance mark of Native level object.
     *                  If 0, that means this native object had been
     *                  released by calling release function.
     *                  Otherwise, that means nativePtr corresponding
     *                  to a avaliable native object.
     * @return GlyphInfo data
     */
    public static native GlyphInfo[] jniGetGlyphSequence(long nativePtr);

    /**
     * Get valid text count
     *
     * @param text text
     * @param style style
     * @param params params
     */
    private static native int jniGetTextValidLength(int[] text, HVEWordStyle style, TypesettingParams params);

    private static native void nativeInit();

    /**
     * Get Bitmap Height
     *
     * @return int
     */
    public final synchronized int getBitmapHeight() {
        return jniGetBitmapHeight(nativePtr);
    }

    /**
     * Get Plain Word Bitmap
     *
     * @return Bitmap
     */
    public final synchronized Bitmap getPlainWordBitmap() {
        return jniGetPlainWordBitmap(nativePtr);
    }

    /**
     * Get Stroked Word Bitmap
     *
     * @return Bitmap
     */
    public final synchronized Bitmap getStrokedWordBitmap() {
        return jniGetStrokedWordBitmap(nativePtr);
    }

    /**
     * Get TypesettingResult
     *
     * @return TypesettingResult
     */
    public final synchronized TypesettingResult getTypesettingResult() {
        return jniGetTypesettingResult(nativePtr);
    }

    /**
     * Get Underline Locations
     *
     * @return HVERect
     */
    public final synchronized HVERect[] getUnderlineLocations() {
        return jniGetUnderlineLocations(nativePtr);
    }

    /**
     * Get Bitmap Width
     *
     * @return int
     */
    public final synchronized int getBitmapWidth() {
        return jniGetBitmapWidth(nativePtr);
    }

    /**
     * Get Word Style
     *
     * @return HVEWordStyle
     */
    public final synchronized HVEWordStyle getWordStyle() {
        return wordStyle;
    }
}
