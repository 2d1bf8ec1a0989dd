/*
 * Loads a problem's feedback list and hands it to the view: the problem is marked read, the list
 * is fetched asynchronously, and the callback shows the list or an empty view. On a 401 while the
 * SDK reports an accessToken error, it registers a FeedbackListRequest listener and passes that
 * error to the SDK instead. onStart and onDestroy do nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.faq.base.network.FaqWebServiceException;
import com.huawei.phoneservice.faq.base.util.FaqCommonUtils;
import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.FeedbackCommonManager;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

public final class FeedbackListPresenter extends BasePresenter {

    public Context mContext;

    public FeedbackListPresenter(ViewCallback vt) {
        super(vt, 3);
        new Gson();
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onDestroy() {
    }

    /**
     * mContext must be set and must be an Activity before this call, since it is cast for the
     * callback.
     */
    public final void loadFeedbackList(FeedBackRequest request) {
        SdkProblemManager.getManager().setRead(mContext, request.getProblemId(), null);
        FeedbackCommonManager.INSTANCE.getFeedBackList(mContext, request, new FaqCallback(FeedBackResponse.class, (Activity) mContext) {
            @Override
            public final void onResult(Throwable t, Object obj) {
                FeedBackResponse response = (FeedBackResponse)obj;
                if (t == null) {
                    // An empty data list shows the empty view, as does any failure not handled
                    // below.
                    if (!FaqCommonUtils.isEmpty(response.getDataList())) {
                        ((ViewCallback) FeedbackListPresenter.this.view).showFeedbackList(response.getDataList());
                    } else {
                        ((ViewCallback) FeedbackListPresenter.this.view).showEmptyView();
                    }
                } else {
                    if (t instanceof FaqWebServiceException) {
                        FaqWebServiceException e = (FaqWebServiceException)t;
                        // Returning here skips the empty view; FeedbackListRequest, holding this
                        // callback and the request, is registered as the update listener before
                        // the SDK error is raised.
                        if (e.errorCode == 401 && FaqSdk.getISdk().haveSdkErr("accessToken")) {
                            FaqSdk.getISdk().registerUpdateListener(new FeedbackListRequest(this, request));
                            FaqSdk.getISdk().onSdkErr("accessToken", SdkProblemManager.getSdk().getSdk("accessToken"));
                            return;
                        }
                    }
                    ((ViewCallback) FeedbackListPresenter.this.view).showEmptyView();
                }
            }
        });
    }
}
