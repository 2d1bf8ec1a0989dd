/*
 * Routes clicks to one of two static handlers on TutorialsDetailActivity, passing each handler the
 * stored activity and the clicked view.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;

public final class TutorialClickListener implements View.OnClickListener {
    public final TutorialsDetailActivity activity;
    public final int action;

    public TutorialClickListener(TutorialsDetailActivity tutorialsDetailActivity, int i) {
        this.action = i;
        this.activity = tutorialsDetailActivity;
    }

    @Override
    public void onClick(View view) {
        // Action 0 goes to onRetryClick, and every other value goes to onMoreButtonClick.
        switch (this.action) {
            case 0:
                TutorialsDetailActivity.onRetryClick(this.activity, view);
                return;
            default:
                TutorialsDetailActivity.onMoreButtonClick(this.activity, view);
                return;
        }
    }
}
