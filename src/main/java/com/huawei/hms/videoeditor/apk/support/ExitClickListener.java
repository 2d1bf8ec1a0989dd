/*
 * Close-button handler for the problem suggestion screen that drops the saved feedback draft and
 * then finishes the activity.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;
import com.huawei.phoneservice.feedbackcommon.utils.AsCache;

public final class ExitClickListener implements View.OnClickListener {
    public final ProblemSuggestActivity activity;

    public ExitClickListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        // Clicks that NoDoubleClickUtil reports as double clicks are ignored, so the cache is
        // cleared and finish is called once.
        if (!NoDoubleClickUtil.isDoubleClick(view)) {
            AsCache cache = this.activity.asCache;
            if (cache != null) {
                cache.remove("feedBackCache");
            }
            this.activity.finish();
        }
    }
}
