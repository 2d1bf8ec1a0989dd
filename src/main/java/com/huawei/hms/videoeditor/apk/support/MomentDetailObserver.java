/*
 * Lifecycle observer that forwards changes to a fragment's static callback. Kind 0 passes the
 * value as a String to onTextChanged, and any other kind passes it as a Boolean to onStateChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.moment.fragment.MomentDetailFragment;

public final class MomentDetailObserver implements Observer {
    public final int kind;
    public final MomentDetailFragment fragment;

    public MomentDetailObserver(MomentDetailFragment momentDetailFragment, int i) {
        this.kind = i;
        this.fragment = momentDetailFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                MomentDetailFragment.onTextChanged(this.fragment, (String) obj);
                return;
            default:
                // A value that is not a Boolean throws ClassCastException here.
                MomentDetailFragment.onStateChanged(this.fragment, (Boolean) obj);
                return;
        }
    }
}
