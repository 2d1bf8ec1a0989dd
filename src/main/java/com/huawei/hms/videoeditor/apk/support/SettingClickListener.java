/*
 * Routes a view click to one of two static handlers on SettingActivity, picked by the action code
 * fixed at construction: 0 recovers a project, and every other value handles the shortcut.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;

public final class SettingClickListener implements View.OnClickListener {
    public final int action;
    public final SettingActivity activity;
    public SettingClickListener(SettingActivity settingActivity, int action) {
        this.action = action;
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                SettingActivity.invokeRecoverProjectClick(this.activity, view);
                return;
            // Any code besides 0, for example 1 or -1, takes this branch.
            default:
                SettingActivity.invokeShortcutClick(this.activity, view);
                return;
        }
    }
}
