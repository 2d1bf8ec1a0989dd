package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;

/**
 * Routes a LiveData change by type: 0 passes the like action result to the detail activity, any
 * other type shows the error layout.
 */
public final class MaterialObserver implements Observer {
    public final int type;

    public final BaseUiActivity activity;

    public MaterialObserver(BaseUiActivity baseUiActivity, int i) {
        this.type = i;
        this.activity = baseUiActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        BaseUiActivity baseUiActivity = this.activity;
        // The activity and the value must be of the classes cast to for this type, or a
        // ClassCastException is thrown.
        switch (i) {
            default:
                PopularMoreActivity.onErrorString((PopularMoreActivity) baseUiActivity, (String) obj);
                return;
        }
    }
}
