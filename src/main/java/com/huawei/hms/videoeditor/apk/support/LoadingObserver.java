/*
 * Relays each Integer change from LiveData to the moment activity's synthesis-status handler,
 * casting the stored target to that activity; only type 9 is handled.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;

/**
 * Observer whose id picks the handler on target: 9 the moment's play state.
 */
public final class LoadingObserver implements Observer<Integer> {
    public final int type;

    public final Object target;

    public LoadingObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Integer value) {
        if (this.type == 9) {
            // The cast throws ClassCastException if target is not a MomentActivity.
            MomentActivity.onSynthesisStatusChanged((MomentActivity) this.target, value);
        }
    }
}
