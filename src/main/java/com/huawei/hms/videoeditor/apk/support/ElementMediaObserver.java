package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;

import java.util.List;

/**
 * Observer whose id picks the handler on target: 3 the moment's element media list.
 */
public final class ElementMediaObserver implements Observer<List> {
    public final int type;

    public final Object target;

    public ElementMediaObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(List value) {
        if (this.type == 3) {
            MomentActivity.onElementMediaListChanged((MomentActivity) this.target, value);
        }
    }
}
