/*
 * Reports a submit result to the view of the presenter's pending request: onSubmitSuccess with its
 * payload and tag when throwable is null, otherwise onSubmitFailed with its tag. The response body
 * is not read, and the pending request is looked up when the result arrives, not when the callback
 * is created.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import com.huawei.phoneservice.faq.base.network.FaqCallback;

public final class SubmitCallback extends FaqCallback<FaqResponse> {
    public final SubmitPresenter presenter;

    public SubmitCallback(SubmitPresenter submitPresenter, Activity activity) {
        super(FaqResponse.class, activity);
        this.presenter = submitPresenter;
    }

    @Override
    public final void onResult(Throwable throwable, FaqResponse faqResponse) {
        if (throwable == null) {
            PendingRequest pendingRequest = this.presenter.pendingRequest;
            ((FaqBaseView) pendingRequest.host.view).onSubmitSuccess(pendingRequest.payload, pendingRequest.tag);
            return;
        }
        PendingRequest pendingRequest2 = this.presenter.pendingRequest;
        ((FaqBaseView) pendingRequest2.host.view).onSubmitFailed(pendingRequest2.tag);
    }
}
