package com.huawei.hms.videoeditor.apk.support;

import android.widget.CompoundButton;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;

/**
 * Switch listener whose id picks the handler on target: 0 the push switch of the settings, 1 the export's high
 * dynamic range switch.
 */
public final class HighDynamicRangeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;

    public final Object target;

    public HighDynamicRangeCheckListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.type) {
            case 0:
                SettingActivity.invokePushSwitchChanged((SettingActivity) this.target, compoundButton, isChecked);
                return;
            case 1:
                SettingView.onHighDynamicRangeSwitchChanged((SettingView) this.target, compoundButton, isChecked);
                return;
        }
    }
}
