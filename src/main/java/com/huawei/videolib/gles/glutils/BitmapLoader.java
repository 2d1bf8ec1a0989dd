/*
 * Static helpers that make Android bitmaps and typefaces for the GL code. They decode images from
 * the app's assets or from a file path, resolve a font from a family name or a listed asset font
 * file, and draw one line of text into a tightly sized ARGB_8888 bitmap. The image loaders return
 * null when the source cannot be opened. Each decode or font lookup from disk is first reported to
 * the DfxGuard policy.
 */
package com.huawei.videolib.gles.glutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import com.huawei.videolib.dfx.DfxGuard;
import com.huawei.videolib.log.Logger;
import com.huawei.videolib.util.Utils;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * load string or picture to bitmap
 *
 */
public class BitmapLoader {
    private static final String TAG = "BitmapLoader";
    /**
     * Horizontal skew used to simulate italics; TEXTIITALIC_PARAM_N resets the text to upright.
     */
    private static final float TEXTIITALIC_PARAM_Y = -0.3f;
    private static final float TEXTIITALIC_PARAM_N = 0;
    /**
     * Shadow blur radius and x/y offset in pixels, used by textAsBitmap when a shadow is
     * requested.
     */
    private static final int TEXT_SHADOW_RADIUS = 1;
    private static final int TEXT_SHADOW_X = 2;
    private static final int TEXT_SHADOW_Y = 2;
    private static final String SPACE_CHR = " ";
    private static final Logger LOG = new Logger(TAG);

    /**
     * 从assets 目录中读取图片
     *
     * @param contexts 上下文
     * @param filePath 图片所在assets的路径
     * @return assets图片的bitmap
     */
    public static final Bitmap getPicture(Context contexts, String filePath) {
        // Returns null when the context is null, the asset cannot be opened or BitmapFactory
        // cannot decode the stream; an opened stream is always closed.
        Bitmap bitmap = null;
        InputStream is = null;
        if (null == contexts) {
            return bitmap;
        }
        try {
            is = contexts.getAssets().open(filePath);
            DfxGuard.getPolicy().onDecodeImage();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e(TAG, "load pic failed");
        } finally {
            Utils.closeSilently(is);
        }
        return bitmap;
    }

    /**
     * 通过字符串生成相应的字形
     *
     * @param context contexts
     * @param fontFamilyName 字形名称或文件名
     * @param fontStyle 字形的粗细或斜体
     * @return Typeface 字形
     */
    public static Typeface getTypeFaceByString(@NonNull Context context,
                                               String fontFamilyName, int fontStyle) {
        Typeface typeface;
        // A null family goes straight to Typeface.create, which on Android yields the default
        // family in the requested style.
        if (fontFamilyName == null) {
            LOG.e("The fontFamilyName is null!");
            DfxGuard.getPolicy().onReadDisk();
            typeface = Typeface.create(fontFamilyName, fontStyle);
        } else if (fontFamilyName.endsWith(".ttf")) {
            // Only these asset paths are loaded from assets; any other name ending in .ttf falls
            // back to Typeface.DEFAULT, and the requested style is not applied here.
            boolean isExistingFile = Arrays
                    .asList("Default", "fonts/feifang.ttf", "fonts/cusong.ttf",
                            "fonts/qusong.ttf", "fonts/yansong.ttf", "fonts/yasong.ttf")
                    .contains(fontFamilyName);
            if (isExistingFile) {
                typeface = Typeface.createFromAsset(context.getAssets(), fontFamilyName);
            } else {
                typeface = Typeface.DEFAULT;
            }
        } else {
            DfxGuard.getPolicy().onReadDisk();
            typeface = Typeface.create(fontFamilyName, fontStyle);
        }
        return typeface;
    }

    /**
     * 从Sdcard 路径中读取图片
     *
     * @param picturePath 图片在sdcard的路径，且必须要是以文件结尾
     * @return Bitmap 从sdcard获取的图片
     */
    public static Bitmap loadFromDisk(String picturePath) {
        // Returns null if the file cannot be opened or its contents cannot be decoded; the stream
        // is closed either way.
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = new FileInputStream(picturePath);
            DfxGuard.getPolicy().onDecodeImage();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "load pic failed");
        } finally {
            Utils.closeSilently(is);
        }

        return bitmap;
    }

    /**
     * Fakes italic by skewing glyphs and bold by fake-bold stroking, since
     * Typeface.createFromAsset takes no style; for example, BOLD_ITALIC sets skew -0.3 plus fake
     * bold, and NORMAL clears both.
     */
    private static TextPaint setFontStyle(TextPaint textPaint, int fontStyle) {
        boolean isItalic = fontStyle == Typeface.ITALIC || fontStyle == Typeface.BOLD_ITALIC;
        boolean isBold = fontStyle == Typeface.BOLD || fontStyle == Typeface.BOLD_ITALIC;
        if (isItalic) {
            textPaint.setTextSkewX(TEXTIITALIC_PARAM_Y);
        } else {
            textPaint.setTextSkewX(TEXTIITALIC_PARAM_N);
        }
        textPaint.setFakeBoldText(isBold);
        return textPaint;
    }

    /**
     * 用画笔写文字到bitmap上
     *
     * @param text 文字本身
     * @param typeface 字形
     * @param filePath 字体文件路径
     * @param fontStyle 文字的风格粗细和斜体
     * @param textSize 文字大小
     * @param color 文字颜色
     * @param space 字间距
     * @param applyShadow 是否添加阴影
     * @return Bitmap TEXT
     */
    public static Bitmap textAsBitmap(String text, Typeface typeface, String filePath, int fontStyle,
                                      float textSize, int color, float space, boolean applyShadow) {
        // null or 0 length string is not allowed for Canvas.drawText
        if (text == null || text.length() == 0) {
            text = SPACE_CHR;
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        textPaint.setLetterSpacing(space);

        // Style is synthesized only when a .ttf file path is given; otherwise the passed typeface
        // is used as is.
        if (filePath != null && filePath.endsWith(".ttf")) {
            setFontStyle(textPaint, fontStyle);
        }
        LOG.d("Text size: " + textSize + ", space: " + space);
        LOG.d("Text width is: " + textPaint.measureText(text));
        // Drawing at baseline = -ascent puts the top of the tallest glyphs at y = 0.
        float baseline = -textPaint.ascent(); // ascent() is negative
        // Width pads the measured advance by 5 px and truncates, while height rounds ascent plus
        // descent; for example, ascent -30, descent 8 and advance 100.2 give baseline 30, width
        // 105 and height 38.
        int width = (int) (textPaint.measureText(text) + 5f);
        int height = (int) (baseline + textPaint.descent() + 0.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        if (applyShadow) {
            //set text to have a shadow layer and display on the canvas
            textPaint.setShadowLayer(TEXT_SHADOW_RADIUS, TEXT_SHADOW_X, TEXT_SHADOW_Y, Color.GRAY);
        }
        textPaint.setColor(color);
        canvas.drawText(text, 0, baseline, textPaint);
        return image;
    }

}
