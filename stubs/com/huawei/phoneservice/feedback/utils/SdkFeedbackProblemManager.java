// Stand-in for the feedback SDK's manager (com.huawei.phoneservice.feedback.utils.SdkFeedbackProblemManager): its
// screens work against the maker's feedback cloud, which can't be reached here, so each call to open them fails with
// IllegalStateException, the failure its caller (CompatUtils, by reflection) logs.
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;

import com.huawei.phoneservice.feedbackcommon.entity.ProblemInfo;

public class SdkFeedbackProblemManager {
    private static final SdkFeedbackProblemManager MANAGER = new SdkFeedbackProblemManager();

    public static SdkFeedbackProblemManager getManager() {
        return MANAGER;
    }

    public void gotoUploadFile(Activity activity) {
        throw new IllegalStateException("feedback service unavailable");
    }

    public void gotoFeedback(Activity activity, ProblemInfo problemInfo, int requestCode) {
        throw new IllegalStateException("feedback service unavailable");
    }

    public void gotoProductSuggest(Activity activity, ProblemInfo problemInfo, int requestCode) {
        throw new IllegalStateException("feedback service unavailable");
    }
}
