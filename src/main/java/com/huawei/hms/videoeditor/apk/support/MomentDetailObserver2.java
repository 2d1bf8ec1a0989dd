/*
 * LiveData observer for MomentDetailFragment that passes each value to a static handler: as a Long
 * for kind 0, and as a Boolean for any other kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.moment.fragment.MomentDetailFragment;

public final class MomentDetailObserver2 implements Observer {
    public final int kind;
    public final MomentDetailFragment fragment;

    public MomentDetailObserver2(MomentDetailFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // A null value passes the cast unchanged and reaches the handler as null; a
                // non-null value of another type throws ClassCastException.
                MomentDetailFragment.onLongValueChanged(this.fragment, (Long) obj);
                return;
            default:
                MomentDetailFragment.onBooleanValueChanged(this.fragment, (Boolean) obj);
                return;
        }
    }
}
