/*
 * Observer that forwards each change to one of two static handlers on a MaterialItemFragment,
 * chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialItemFragment;

public final class MaterialItemObserver implements Observer {
    public final int kind;
    public final MaterialItemFragment fragment;

    public MaterialItemObserver(MaterialItemFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 casts the value to String for the text handler. Every other kind casts it to
        // Boolean for the state handler, so a mismatched value type throws ClassCastException.
        switch (this.kind) {
            case 0:
                MaterialItemFragment.onTextChanged(this.fragment, (String) obj);
                return;
            default:
                MaterialItemFragment.onStateChanged(this.fragment, (Boolean) obj);
                return;
        }
    }
}
