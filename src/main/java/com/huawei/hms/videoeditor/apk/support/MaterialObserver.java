/*
 * Passes each observed value, as a String, to PopularMoreActivity's error handler. The type is
 * stored, but every type takes this same path.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;

public final class MaterialObserver implements Observer {
    public final int type;

    public final BaseUiActivity activity;

    public MaterialObserver(BaseUiActivity baseUiActivity, int type) {
        this.type = type;
        this.activity = baseUiActivity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.type) {
            default:
                // The activity must be a PopularMoreActivity and the value a String, or a cast
                // here throws ClassCastException.
                PopularMoreActivity.onErrorString((PopularMoreActivity) this.activity, (String) value);
                return;
        }
    }
}
