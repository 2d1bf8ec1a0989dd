/*
 * Click handler that closes the given FeedUploadActivity by calling finish, whichever view was
 * clicked.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.phoneservice.feedback.ui.FeedUploadActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    public final FeedUploadActivity activity;

    public FinishOnClickListener(FeedUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
