/*
 * Waits for an SDK update callback that carries an access token, then resumes a pending feedback
 * detail query with that token. The listener unregisters itself as soon as the token arrives, so
 * the query is sent once, and the host context it passes on must be an Activity.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;

import com.huawei.phoneservice.faq.base.util.BaseSdkUpdateRequest;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;

public final class AccessTokenUpdateRequest extends BaseSdkUpdateRequest {

    public final TokenOwner tokenOwner;

    public AccessTokenUpdateRequest(TokenOwner tokenOwner, FeedBackRequest feedBackRequest) {
        super(feedBackRequest);
        this.tokenOwner = tokenOwner;
    }

    @Override
    public final void onCallback(String str, String str2, String accessToken, Object obj) {
        // The payload is cast before the key is checked, so it must be a FeedBackRequest for every
        // callback key, not only for the token one.
        FeedBackRequest request = (FeedBackRequest) obj;
        if ("accessToken".equals(str)) {
            FaqSdk.getISdk().unregisterUpdateListener(this);
            request.setAccessToken(accessToken);
            Context context = this.tokenOwner.host.context;
            FeedbackCommonManager.INSTANCE.getDataFromDetail(context, request,
                    new ProblemDetailCallback(this, FeedBackResponse.ProblemEnity.class, (Activity) context));
        }
    }
}
