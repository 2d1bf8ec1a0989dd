/*
 * Handles the result of a feedback request through the submitter's presenter. An error is shown on
 * the view. A returned problem entry is added to the presenter's problem list and passed, with the
 * original request, to the manager. An empty result goes to the manager's static helper.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.huawei.phoneservice.faq.base.network.FaqCallback;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackRequest;
import com.huawei.phoneservice.feedbackcommon.entity.FeedBackResponse;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

public final class FeedbackCallback extends FaqCallback {
    public final FeedbackSubmitter submitter;
    public final FeedBackRequest request;

    public FeedbackCallback(FeedbackSubmitter submitter, Class clazz, Activity activity, final FeedBackRequest request) {
        super(clazz, activity);
        this.submitter = submitter;
        this.request = request;
    }

    @Override
    public final void onResult(@Nullable final Throwable e, @Nullable final Object o) {
        final FeedBackResponse.ProblemEnity problemEnity = (FeedBackResponse.ProblemEnity) o;
        if (e != null) {
            submitter.presenter.view.setThrowableView(e);
        } else if (problemEnity != null) {
            submitter.presenter.problems.add(problemEnity);
            submitter.presenter.manager.c(request, submitter.presenter.context, submitter.presenter.view,
                    submitter.presenter.problems);
        } else {
            SdkProblemManager.e(submitter.presenter.manager, null, submitter.presenter.view);
        }
    }

}
