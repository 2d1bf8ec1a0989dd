/*
 * Builds styled SpannableStrings for terms and permission texts: colour, a medium font family,
 * bold, absolute size and clickable spans that open WebActivity. Each helper finds its target with
 * indexOf or lastIndexOf over the current text, so only the first or last match is styled, never
 * every match. All spans go through TextViews.setStringSpan with SPAN_EXCLUSIVE_EXCLUSIVE.
 * TermClickable maps an integer kind to a terms URL, keeps its own 500 ms click guard and draws
 * without an underline.
 */
package com.huawei.hms.videoeditor.terms.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.apk.support.LogMessageBuilder2;
import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.utils.DialogUtils;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;

public class TermsTextStyleUtils {
    /**
     * Font family name given to TypefaceSpan for the medium-weight parts in setTextAttrs.
     */
    public static final String FONT_MEDIUM = "HarmonyOS_Sans_SC";

    private static final String TAG = "TermsTextStyleUtils";

    /**
     * Private so the class is used only through its static methods.
     */
    private TermsTextStyleUtils() {
        SmartLog.i(TAG, "TermsTextStyleUtils private construction function");
    }

    /**
     * Delegates to the DialogUtils singleton; this class adds no logic.
     */
    public static void setDialogCenteredDisplay() {
        DialogUtils.getInstance().setDialogCenteredDisplay();
    }

    /**
     * 设置对话框中文本样式 SpannableString中的部分文字设置为中等（Medium）字体
     */
    public static SpannableString setDialogText(String str, String subStr) {
        // Styles the first match of subStr with the translucent_white_90 colour, the medium font
        // and bold.
        SpannableString spannableString = new SpannableString(str);
        setTextAttrs(spannableString, subStr, R.color.translucent_white_90, false, true);
        return spannableString;
    }

    /**
     * 在SpannableString中的部分文字设置颜色和字体为中等（Medium，）
     *
     * @param spannableString 需要设置样式的SpannableString
     * @param partString 设置样式部分的文字
     * @param resId 颜色Id
     * @param bothSides 用于判断是否为设置头尾两部分的相同文字
     * @param isMedium 用于判断是否要设置字体为中等（Medium）
     */
    public static void setTextAttrs(SpannableString spannableString, String partString, int resId,
        boolean bothSides, boolean isMedium) {
        // A null text or an empty partString returns with no change, which also avoids a
        // zero-length span at index 0.
        if (spannableString == null || StringUtil.isEmpty(partString)) {
            SmartLog.w(TAG, "spannableString is null or part string is null");
            return;
        }
        Context context = AppContext.getContext();
        if (bothSides) {
            // First and last match of partString. For "see terms and terms", partString "terms"
            // gives 4..9 and 14..19; with one match both ranges are equal, so the same spans are
            // applied twice.
            int startFirst = spannableString.toString().indexOf(partString);
            int endFirst = startFirst + partString.length();
            int color = ResUtils.getColor(context, resId);
            TextViews.setStringSpan(spannableString, new ForegroundColorSpan(color), startFirst, endFirst,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // When partString is the whole text, the medium font is skipped and only the colour
            // (and bold, if asked) is applied.
            if (!StringUtil.isEqual(partString, spannableString.toString())) {
                TextViews.setStringSpan(spannableString, new TypefaceSpan(FONT_MEDIUM), startFirst, endFirst,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isMedium) {
                setTextBold(spannableString, startFirst, endFirst);
            }
            int startSecond = spannableString.toString().lastIndexOf(partString);
            int endSecond = startSecond + partString.length();
            TextViews.setStringSpan(spannableString, new ForegroundColorSpan(color), startSecond, endSecond,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!StringUtil.isEqual(partString, spannableString.toString())) {
                TextViews.setStringSpan(spannableString, new TypefaceSpan(FONT_MEDIUM), startSecond, endSecond,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isMedium) {
                setTextBold(spannableString, startSecond, endSecond);
            }
        } else {
            // If partString does not occur, start is -1 and end is partString.length() - 1, and
            // that range is passed on unchanged.
            int start = spannableString.toString().indexOf(partString);
            int end = start + partString.length();
            int color = ResUtils.getColor(context, resId);
            TextViews.setStringSpan(spannableString, new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!StringUtil.isEqual(partString, spannableString.toString())) {
                TextViews.setStringSpan(spannableString, new TypefaceSpan(FONT_MEDIUM), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isMedium) {
                setTextBold(spannableString, start, end);
            }
        }
    }

    private static void setTextBold(SpannableString spannableString, int start, int end) {
        // Span The character style setting of the. ForegroundColorSpan is foreground color, StyleSpan is font style,
        // and its parameter is specific style. Spannablestring, which can be set to bold. italic
        TextViews
            .setStringSpan(spannableString, new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置部分文字的字号
     */
    public static void addSpannable(SpannableString spannableString, String subStr, int size) {
        // Unlike setTextAttrs, an empty subStr is not rejected; lastIndexOf("") returns the text
        // length, which gives an empty range at the end.
        if (spannableString == null || subStr == null) {
            SmartLog.w(TAG, "spannableString or boldStr is null");
            return;
        }
        // The last match is used, so a subStr that also appears earlier in the text is sized only
        // at its final position.
        int start = spannableString.toString().lastIndexOf(subStr);
        int end = start + subStr.length();
        // 设置字号大小
        TextViews
            .setStringSpan(spannableString, new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 设置可展示权限文本
     */
    public static SpannableString addPermissionSpannable(@NonNull Context context, @NonNull String str,
        @NonNull String permission, int colorId) {
        // Colour and bold go on the last match of str in the combined text, not on the permission
        // part. If permission itself contains str, that later copy is the one styled.
        SpannableString spannableString = new SpannableString(LogMessageBuilder2.concat(str, permission));
        int startSecond = spannableString.toString().lastIndexOf(str);
        int endSecond = startSecond + str.length();
        TextViews.setStringSpan(spannableString, new ForegroundColorSpan(ResUtils.getColor(context, colorId)),
            startSecond, endSecond, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span The character style setting of the. ForegroundColorSpan is foreground color, StyleSpan is font style,
        // and its parameter is specific style. Spannablestring, which can be set to bold. italic
        TextViews.setStringSpan(spannableString, new StyleSpan(Typeface.BOLD), startSecond, endSecond,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 设置文本跳转
     */
    public static void addJumpSpannable(SpannableString spannableString, String subStr, int colorId, int flag,
        Context context) {
        // Returns with no change if the text, subStr or context is null.
        if (spannableString == null || subStr == null || context == null) {
            SmartLog.w(TAG, "spannableString or linkStr or context is null");
            return;
        }
        // The last match gets both the click span and the color_text_focus colour, so a link
        // phrase that repeats earlier is active only at its end.
        int start = spannableString.toString().lastIndexOf(subStr);
        int end = start + subStr.length();
        // 设置点击事件
        TextViews
            .setStringSpan(spannableString, new TermClickable(context, flag), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置字体颜色
        TextViews
            .setStringSpan(spannableString, new ForegroundColorSpan(ResUtils.getColor(context, R.color.color_text_focus)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 可点击的文本Span
     */
    public static class TermClickable extends ClickableSpan {
        /**
         * Per span instance; starting at 0 means the first click always passes the interval check.
         */
        private long lastClickTime = 0L;

        /**
         * Minimum gap in milliseconds between two navigations from the same span.
         */
        private long spaceTimes = 500L;

        private final Context context;

        private final int type;

        public TermClickable(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(@NonNull View v) {
            if (context == null) {
                SmartLog.w(TAG, "TermClickable:activity is null , return");
                return;
            }
            // Math.abs also lets a click through after the clock moves back by 500 ms or more. For
            // clicks at 1000, 1300 and 1600 ms, the second is ignored (300 < 500) and the third
            // opens the page, since lastClickTime is updated only after a navigation.
            if (Math.abs(System.currentTimeMillis() - lastClickTime) >= spaceTimes) {
                gotoTermsWebPage(context, type);
                lastClickTime = System.currentTimeMillis();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Keeps the default link drawing from the base class, such as the link colour, and
            // only turns the underline off.
            super.updateDrawState(ds);
            // 去掉下划线
            ds.setUnderlineText(false);
        }

        // 跳转对应的网页
        private void gotoTermsWebPage(Context context, int kind) {
            // Kinds other than 0, 1, 2, 4, 6, 8 and 11 log a warning but still start WebActivity,
            // with no "url" extra.
            Intent intent = new Intent(context, WebActivity.class);
            FrameworkDrmFactory.logIntValue("gotoTermsWebPage, type is ", kind, TAG);
            switch (kind) {
                case 0:
                    intent.putExtra("url", TermsConstant.getAboutUser(context));
                    break;
                case 1:
                    intent.putExtra("url", TermsConstant.getAboutPrivacy(context));
                    break;
                case 2:
                    intent.putExtra("url", TermsConstant.getAboutCreator(context));
                    break;
                case 4:
                    intent.putExtra("url", TermsConstant.getAboutPay(context));
                    break;
                case 6:
                    intent.putExtra("url", TermsConstant.getAboutUpdate(context));
                    break;
                case 8:
                    intent.putExtra("url", TermsConstant.getAboutDeveloperCreator(context));
                    break;
                case 11:
                    intent.putExtra("url", TermsConstant.getICPUrl());
                    break;
                default:
                    SmartLog.w(TAG, "gotoTermsWebPage, not support type");
                    break;
            }
            // Set for every kind, matched or not, so WebActivity always receives the kind as
            // "type".
            intent.putExtra("type", kind);
            ActivityUtils.safeStartActivity(context, intent);
        }
    }
}
