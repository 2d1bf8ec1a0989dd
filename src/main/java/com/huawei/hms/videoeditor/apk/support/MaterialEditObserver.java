/*
 * LiveData observer bound to one MaterialEditFragment that passes each Boolean update to one of
 * two static handlers, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditFragment;

public final class MaterialEditObserver implements Observer {
    public final int kind;
    public final MaterialEditFragment fragment;

    public MaterialEditObserver(MaterialEditFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Kind 0 goes to onStateChanged and any other kind goes to onStatusChanged; a non-Boolean
        // value throws ClassCastException.
        switch (this.kind) {
            case 0:
                MaterialEditFragment.onStateChanged(this.fragment, (Boolean) object);
                break;
            default:
                MaterialEditFragment.onStatusChanged(this.fragment, (Boolean) object);
                break;
        }
    }
}
