/*
 * Handles the cancel button of a ProblemSuggestActivity. It closes the activity's dialog, calls r
 * on its i field and reports the click to the FAQ SDK.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.app.Dialog;
import android.view.View;

import com.huawei.phoneservice.faq.base.util.FaqSdk;
import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.ui.ProblemSuggestActivity;

/**
 * 点击取消按钮监听
 *
 */
public final class CancelClickListener implements View.OnClickListener {
    public final ProblemSuggestActivity activity;

    public CancelClickListener(ProblemSuggestActivity problemSuggestActivity) {
        this.activity = problemSuggestActivity;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped before any state changes.
        if (NoDoubleClickUtil.isDoubleClick(view)) {
            return;
        }
        ProblemSuggestActivity problemSuggestActivity = activity;
        Dialog dialog = problemSuggestActivity.d;
        if (dialog != null) {
            dialog.dismiss();
        }

        activity.i.r();
        // The click is reported under the activity's class name, with the label Cancel and the
        // activity's k field.
        FaqSdk.getISdk().onClick(this.activity.getClass().getName(), "Cancel", activity.k);
    }
}
