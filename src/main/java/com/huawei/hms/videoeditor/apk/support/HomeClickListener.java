package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.view.View;

/**
 * The action bar's start (close) button: leaves the screen as back does.
 */
public final class HomeClickListener implements View.OnClickListener {
    private final Activity activity;

    public HomeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
