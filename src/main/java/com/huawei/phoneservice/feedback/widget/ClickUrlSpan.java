/*
 * A URLSpan that draws its link text without an underline and, when a context was given, in the
 * feedback_sdk_privacy_link_color resource colour; with a null context the colour set by URLSpan
 * is kept.
 */
package com.huawei.phoneservice.feedback.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

import androidx.annotation.NonNull;

import com.huawei.phoneservice.feedback.R;

/**
 * TextView中添加的超链接点击事件
 *
 */
public class ClickUrlSpan extends URLSpan {
    public final static int DEFAULT_FLAGS = 0;
    public final Context context;
    public ClickUrlSpan(String url, Context context) {
        super(url);
        this.context = context;
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint tp) {
        super.updateDrawState(tp);
        tp.setUnderlineText(false);
        if (null != context) {
            tp.setColor(context.getResources()
                    .getColor(R.color.feedback_sdk_privacy_link_color));
        }
    }
}
