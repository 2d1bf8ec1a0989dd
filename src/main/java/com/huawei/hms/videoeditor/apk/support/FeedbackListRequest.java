/*
 * Waits for the SDK's update callback to deliver an access token, then requests the feedback list
 * with it. onCallback ignores every other key. On "accessToken" it first unregisters itself, so
 * later token updates start no second request. It then sets the token on the request passed as obj
 * and calls getFeedBackList with a FeedbackCallback2 that parses a FeedBackResponse.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

public final class FeedbackListRequest extends BaseSdkUpdateRequest {

    public final FeedbackContext feedbackContext;

    public FeedbackListRequest(FeedbackContext feedbackContext, FeedBackRequest feedBackRequest) {
        super(feedBackRequest);
        this.feedbackContext = feedbackContext;
    }

    @Override // com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest
    public final void onCallback(String key, String type, String value, Object obj) {
        // The cast happens before the key check, so every callback must pass a FeedBackRequest or
        // null as obj, even for keys that are ignored.
        FeedBackRequest feedBackRequest = (FeedBackRequest) obj;
        if ("accessToken".equals(key)) {
            FaqSdk.getISdk().unregisterUpdateListener(this);
            feedBackRequest.setAccessToken(value);
            FeedbackCommonManager feedbackCommonManager = FeedbackCommonManager.INSTANCE;
            // The parent's context is cast to Activity for the callback, so it must be one.
            Context context = this.feedbackContext.parent.context;
            feedbackCommonManager.getFeedBackList(context, feedBackRequest, new FeedbackCallback2(this, FeedBackResponse.class, (Activity) context));
        }
    }
}
