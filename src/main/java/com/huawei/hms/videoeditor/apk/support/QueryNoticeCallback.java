/*
 * Handles the language-code reply in a two-step notice lookup. A successful, non-empty code starts
 * the notice query for that language with a NoticeResponseCallback bound to the same activity. Any
 * failure, null reply or empty code sets F to GONE instead.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;
import com.huawei.phoneservice.feedbackcommon.entity.QueryIsoLanguageResponse;
import com.huawei.phoneservice.feedbackcommon.entity.QueryNoticeResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

public final class QueryNoticeCallback extends FaqCallback {

    public final ProblemSuggestActivity activity;

    public QueryNoticeCallback(ProblemSuggestActivity activity, Class aClass, Activity activity2) {
        super(aClass, activity2);
        this.activity = activity;
    }

    @Override
    public final void onResult(@Nullable Throwable throwable, @Nullable Object obj) {
        // The cast comes before the checks, so a null reply reaches the failure path rather than
        // failing here.
        QueryIsoLanguageResponse sdkLangCodeResponse = (QueryIsoLanguageResponse) obj;
        if (throwable == null && sdkLangCodeResponse != null) {
            String sdkLangCode = sdkLangCodeResponse.getLangCode();
            if (!TextUtils.isEmpty(sdkLangCode)) {
                FeedbackCommonManager.INSTANCE.queryNotice(activity, sdkLangCode,
                        new NoticeResponseCallback(activity, QueryNoticeResponse.class, activity));
                // Returning skips the visibility change below.
                return;
            }
        }
        activity.F.setVisibility(View.GONE);
    }
}
