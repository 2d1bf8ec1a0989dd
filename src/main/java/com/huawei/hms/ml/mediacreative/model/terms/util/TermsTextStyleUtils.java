/*
 * Static helpers that style parts of a SpannableString. Each helper finds the target substring
 * with indexOf or lastIndexOf, uses the match position plus the substring's length as the end, and
 * hands the span to TextViews.setStringSpan. The spans cover text color, size, bold, a named
 * typeface and a clickable link. The link span is the nested TermClickable, which opens
 * WebActivity with a URL chosen by an integer type.
 */
package com.huawei.hms.ml.mediacreative.model.terms.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.privacy.web.WebActivity;
import com.huawei.hms.ml.mediacreative.model.terms.TermsConstant;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.hms.videoeditor.ui.common.utils.ActivityUtils;

/**
 * terms text style utils
 *
 */
public class TermsTextStyleUtils {
    public static final String TAG = "TermsTextStyleUtils";

    public static final String FONT_MEDIUM = "HarmonyOS_Sans_SC";

    /**
     * The constructor is public and only logs; every helper here is static, so no instance is
     * needed.
     */
    public TermsTextStyleUtils() {
        SmartLog.i(TAG, "TermsTextStyleUtils private construction function");
    }

    /**
     * add spannable
     *
     * @param spannableString something spannable
     * @param content   spannable string
     * @param size    text size
     */
    public static void addSpannable(SpannableString spannableString, String content, int size) {
        if (spannableString == null || content == null) {
            SmartLog.w(TAG, "spannableString or boldStr is null");
            return;
        }
        // Picks the last match. For text "A\nB\nA" and content "A", start is 4 and end is 5, so
        // the earlier "A" is left at its original size.
        int startIndex = spannableString.toString().lastIndexOf(content);
        int endIndex = startIndex + content.length();
        TextViews.setStringSpan(spannableString, new AbsoluteSizeSpan(size), startIndex, endIndex, 33);
    }

    /**
     * add jump spannable
     *
     * @param spannableString  spannableString
     * @param content    content
     * @param size     size
     * @param bold     web page type, 0: user agreement, 1: about privacy
     * @param context  context
     */
    public static void addJumpSpannable(SpannableString spannableString, String content, int size, int bold, Context context) {
        if (spannableString == null || content == null || context == null) {
            SmartLog.w(TAG, "spannableString or linkStr or context is null");
            return;
        }
        // Like addSpannable, this targets the last occurrence of the link text. The size argument
        // is not used here.
        int startIndex = spannableString.toString().lastIndexOf(content);
        int endIndex = startIndex + content.length();
        // Two spans share the same range: the click handler and the focus color. The color span
        // keeps the link text in R.color.color_text_focus.
        TextViews.setStringSpan(spannableString, new TermClickable(context, bold), startIndex, endIndex, 33);
        TextViews.setStringSpan(spannableString, new ForegroundColorSpan(ResUtils.getColor(context, R.color.color_text_focus)), startIndex, endIndex, 33);
    }

    public static void setTextBold(SpannableString spannableString, int startIndex, int endIndex) {
        TextViews.setStringSpan(spannableString, new StyleSpan(Typeface.BOLD), startIndex, endIndex, 33);
    }

    /**
     * 修改部分字符串的颜色、粗体和字体样式
     *
     * @param ss       哪个文字进行处理
     * @param part     子文字
     * @param id       颜色
     * @param isRepeat 是否可以重复添加，如果结尾也需要，则传true
     * @param isBold   true为加粗，false不加粗
     */
    public static void setTextAttrs(SpannableString ss, String part, int id, boolean isRepeat, boolean isBold) {
        // A null string or an empty part returns with nothing styled.
        if (ss == null || StringUtil.isEmpty(part)) {
            SmartLog.w(TAG, "spannableString is null or part string is null");
            return;
        }

        // The color is resolved through the global AppContext.context, so the method needs no
        // Context parameter.
        int color = ResUtils.getColor(AppContext.context, id);
        // With isRepeat, the first and the last occurrence are both styled. When part appears only
        // once, both passes cover the same range.
        if (isRepeat) {
            int startIndex = ss.toString().indexOf(part);
            int endIndex = startIndex + part.length();
            TextViews.setStringSpan(ss, new ForegroundColorSpan(color), startIndex, endIndex, 33);
            // The typeface is applied only when part is not the whole string, so text made
            // entirely of part keeps its font but still gets the color and the optional bold.
            if (!StringUtil.isEqual(part, ss.toString())) {
                TextViews.setStringSpan(ss, new TypefaceSpan(FONT_MEDIUM), startIndex, endIndex, 33);
            }

            if (isBold) {
                setTextBold(ss, startIndex, endIndex);
            }

            startIndex = ss.toString().lastIndexOf(part);
            endIndex = startIndex + part.length();
            TextViews.setStringSpan(ss, new ForegroundColorSpan(color), startIndex, endIndex, 33);

            if (!StringUtil.isEqual(part, ss.toString())) {
                TextViews.setStringSpan(ss, new TypefaceSpan(FONT_MEDIUM), startIndex, endIndex, 33);
            }

            if (isBold) {
                setTextBold(ss, startIndex, endIndex);
            }
        } else {
            int startIndex = ss.toString().indexOf(part);
            int endIndex = startIndex + part.length();
            TextViews.setStringSpan(ss, new ForegroundColorSpan(color), startIndex, endIndex, 33);
            if (!StringUtil.isEqual(part, ss.toString())) {
                TextViews.setStringSpan(ss, new TypefaceSpan(FONT_MEDIUM), startIndex, endIndex, 33);
            }

            if (isBold) {
                setTextBold(ss, startIndex, endIndex);
            }
        }
    }

    /**
     * Processing a part of a string to make its color, bold and font
     *
     * @param format    which text to be processed
     * @param permission permission
     * @param colorId    colorId
     * @return SpannableString instance
     */
    public static SpannableString addPermissionSpannable(
            @NonNull Context context, @NonNull String format, @NonNull String permission, int colorId) {
        // The result is format followed by permission. Color and bold go on the format part,
        // located with lastIndexOf. For format "Camera: " and permission "take photos", the range
        // is 0 to 8 unless "Camera: " also appears later inside permission.
        SpannableString ss = new SpannableString(LogMessageBuilder2.concat(format, permission));
        int startIndex = ss.toString().lastIndexOf(format);
        int endIndex = startIndex + format.length();

        TextViews.setStringSpan(ss, new ForegroundColorSpan(ResUtils.getColor(context, colorId)), startIndex, endIndex, 33);
        TextViews.setStringSpan(ss, new StyleSpan(Typeface.BOLD), startIndex, endIndex, 33);

        return ss;
    }

    /**
     * set dialog title text
     *
     * @param originalText original text
     * @param part  dialog title font translucent_white_90
     * @return SpannableString instance
     */
    public static SpannableString setDialogText(String originalText, String part) {
        SpannableString spannableString = new SpannableString(originalText);
        // Colors the first occurrence of part with translucent_white_90 and makes it bold; the
        // rest of the text keeps its default style.
        setTextAttrs(spannableString, part, R.color.translucent_white_90, false, true);
        return spannableString;
    }

    /**
     * Holds the context used to start WebActivity and the page type that gotoTermsWebPage checks
     * when the span is tapped.
     */
    private static class TermClickable extends ClickableSpan {
        public final Context context;

        public final int type;

        public TermClickable(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (context == null) {
                SmartLog.w(TAG, "TermClickable:activity is null , return");
                return;
            }
            gotoTermsWebPage(context, type);
        }

        /**
         * 去掉下划线
         *
         * @param paint TextPaint
         */
        @Override
        public void updateDrawState(@NonNull TextPaint paint) {
            // The superclass applies the default link styling first; only the underline is then
            // switched off, and the link color is left as set.
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
        }

        /**
         * Open the terms web page
         *
         * @param context    context
         * @param url webpage type1:About Privacy，0:user agreement
         */
        private void gotoTermsWebPage(Context context, int url) {
            Intent intent = new Intent(context, WebActivity.class);
            SmartLog.d(TAG, "gotoTermsWebPage, type is " + url);
            // Type 1 selects the privacy URL and type 0 the user-agreement URL. Any other value
            // only logs, so the intent carries no "url" extra.
            switch (url) {
                case 1: {
                    intent.putExtra("url", TermsConstant.getAboutPrivacy(context));
                    break;
                }
                case 0: {
                    intent.putExtra("url", TermsConstant.getAboutUser(context));
                    break;
                }
                default: {
                    SmartLog.w(TAG, "gotoTermsWebPage, not support type");
                    break;
                }
            }
            // The activity is started in every case, including the default branch without a URL.
            ActivityUtils.safeStartActivity(context, intent);
        }
    }
}
