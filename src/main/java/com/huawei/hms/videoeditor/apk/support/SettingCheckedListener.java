/*
 * Checked-change listener that forwards every toggle, with the button and its new state, to
 * SettingActivity's trailer-switch handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.widget.CompoundButton;

import com.huawei.hms.ml.mediacreative.model.ServiceModeSettingActivity;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;

    public final BaseUiActivity activity;

    public SettingCheckedListener(BaseUiActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // There is only a default branch, so every type value takes the same path. The activity
        // must really be a SettingActivity, or the cast throws ClassCastException.
        switch (type) {
            default:
                SettingActivity.invokeTrailerSwitchChanged((SettingActivity) activity, buttonView, isChecked);
        }
    }
}
