/*
 * Forwards a checked-state change of a compound button to the setting view's original-size
 * handler, passing the button and its new state. Only type 0 is handled; any other type ignores
 * the change.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.widget.CompoundButton;

import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;

/**
 * Switch listener of the export settings: 0 the original size switch.
 */
public final class OriginSizeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;

    public final SettingView settingView;

    public OriginSizeCheckListener(SettingView settingView, int type) {
        this.type = type;
        this.settingView = settingView;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (this.type == 0) {
            SettingView.onOriginSizeSwitchChanged(this.settingView, compoundButton, isChecked);
        }
    }
}
