/*
 * Handles the notice query result for the problem-suggest screen by filling or hiding the
 * activity's TextView F. When there is no error and the content is non-empty, the content is
 * parsed as HTML, each URLSpan is swapped for a ClickUrlSpan over the same range, and the view is
 * shown. An error, a null response or empty content hides it.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;
import com.huawei.phoneservice.feedback.widget.ClickUrlSpan;
import com.huawei.phoneservice.feedbackcommon.entity.QueryNoticeResponse;

public final class NoticeCallback extends FaqCallback<QueryNoticeResponse> {
    public final ProblemSuggestActivity activity;

    public NoticeCallback(ProblemSuggestActivity problemSuggestActivity, Class cls, Activity activity) {
        super(cls, activity);
        this.activity = problemSuggestActivity;
    }

    @Override
    public final void onResult(@Nullable Throwable throwable, @Nullable QueryNoticeResponse queryNoticeResponse) {
        String content;
        // content is assigned inside the condition, so it is read only when there is no error and
        // a response exists.
        if (throwable == null && queryNoticeResponse != null && !TextUtils.isEmpty(content = queryNoticeResponse.getContent())) {
            this.activity.F.setText(Html.fromHtml(content));
            TextView textView = this.activity.F;
            int i = ClickUrlSpan.c;
            if (textView != null) {
                // Setting a movement method makes TextView keep its text as a Spannable, which the
                // instanceof check below depends on.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                if (textView.getText() instanceof Spannable) {
                    Spannable spannable = (Spannable) textView.getText();
                    if (spannable != null) {
                        // getSpans returns an array, so removing spans inside the loop does not
                        // disturb the iteration.
                        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                        for (URLSpan urlSpan : urlSpans) {
                            int spanStart = spannable.getSpanStart(urlSpan);
                            int spanEnd = spannable.getSpanEnd(urlSpan);
                            spannable.removeSpan(urlSpan);
                            ClickUrlSpan clickUrlSpan = new ClickUrlSpan(urlSpan.getURL(), textView.getContext());
                            spannable.setSpan(clickUrlSpan, spanStart, spanEnd, 33);
                        }
                        // A zero auto-link mask keeps setText from adding its own link spans over
                        // the replaced ones.
                        textView.setAutoLinkMask(0);
                        textView.setText(spannable);
                        textView.setClickable(false);
                        textView.setLongClickable(false);
                    }
                }
            }
            // Visibility 0 is View.VISIBLE, and the 8 below is View.GONE.
            this.activity.F.setVisibility(0);
            return;
        }
        this.activity.F.setVisibility(8);
    }
}
