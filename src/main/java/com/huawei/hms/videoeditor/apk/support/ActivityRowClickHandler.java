/*
 * Forwards the settings screen's clicks to static SettingActivity handlers. Each instance holds
 * the activity as target and passes it with the clicked view to the handler its id selects.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;

/**
 * Click listener of the settings screen: 0 back, 1 clear cache, 2 save projects, 3 stop the service.
 */
public final class ActivityRowClickHandler implements View.OnClickListener {
    public final int id;

    public final Object target;

    public ActivityRowClickHandler(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Ids outside 0 to 3 leave the click unhandled, and the target must be a SettingActivity
        // whatever the id, or the cast throws.
        switch (this.id) {
            case 0:
                SettingActivity.invokeBackClick((SettingActivity) this.target, view);
                return;
            case 1:
                SettingActivity.invokeClearCacheClick((SettingActivity) this.target, view);
                return;
            case 2:
                SettingActivity.invokeSaveProjectClick((SettingActivity) this.target, view);
                return;
            case 3:
                SettingActivity.invokeStopServiceClick((SettingActivity) this.target, view);
                return;
        }
    }
}
