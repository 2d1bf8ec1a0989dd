/*
 * Marks a piece of text inside a SpannableString as a coloured, tappable link that opens the terms
 * of service or the privacy statement in WebActivity. addJumpSpannable finds the link text and
 * attaches a TermClickable and a colour span over the same range. Tapping that range later calls
 * onClick, which builds the page URL from the type and the country code and starts the activity.
 */
package com.huawei.hms.videoeditor.ui.member.utils;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.terms.privacy.web.WebActivity;
import com.huawei.hms.videoeditor.ui.common.tools.TextViews;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.videoeditor.member.utils.CountryWebUtils;
import com.huawei.videoeditor.member.view.web.MemberWebConstant;

public class TextStyleUtils {
    private static final String TAG = "TextStyleUtils";

    public static void addJumpSpannable(SpannableString spannableString, String linkStr, int type, Context context,
                                        int color) {
        if (spannableString == null || linkStr == null || context == null) {
            SmartLog.w(TAG, "spannableString or linkStr or context is null");
            return;
        }
        // lastIndexOf picks the last occurrence, so in "terms ... terms" only the second is
        // linked. The end is exclusive: for "ab terms" with link "terms", start is 3 and end is 8.
        int start = spannableString.toString().lastIndexOf(linkStr);
        int end = start + linkStr.length();
        TextViews.setStringSpan(spannableString, new TermClickable(context, type),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextViews.setStringSpan(spannableString, new ForegroundColorSpan(color),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Holds the context and page type given at construction, and uses them only when the span is
     * tapped.
     */
    public static class TermClickable extends ClickableSpan {
        private final int type;

        private final Context context;

        public TermClickable(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the base class link styling but drops its underline.
            ds.setUnderlineText(false);
        }

        //一定要实现这个方法
        @Override
        public void onClick(@NonNull View widget) {
            if (context == null) {
                return;
            }
            gotoTermsWebPage(context, type);
        }

        /**
         * 跳转到服务条款和隐私政策
         *
         * @param context
         * @param type 0:服务条款 1: 隐私政策
         */
        private void gotoTermsWebPage(Context context, int type) {
            Intent intent = new Intent(context, WebActivity.class);
            SafeIntent safeIntent = new SafeIntent(intent);
            // Type 0 opens the terms page and type 1 the privacy statement. Any other value starts
            // WebActivity with no url extra.
            switch (type) {
                case 0:
                    safeIntent.putExtra("url", MemberWebConstant.getWebUrl(context,
                            "/legal/sample-app/terms.htm?code=", CountryWebUtils.getCountryCode(context)));
                    break;
                case 1:
                    safeIntent.putExtra("url", MemberWebConstant.getWebUrl(context,
                            "/legal/sample-app/privacy-statement.htm?code=", CountryWebUtils.getCountryCode(context)));
                    break;
                default:
                    break;
            }
            if (context == null) {
                return;
            }
            context.startActivity(safeIntent);
        }
    }
}
