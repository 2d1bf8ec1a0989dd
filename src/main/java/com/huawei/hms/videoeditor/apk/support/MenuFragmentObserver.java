/*
 * Observer that sends LiveData updates to one of two static MenuFragment handlers.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.arch.MenuFragment;

public final class MenuFragmentObserver implements Observer {
    public final MenuFragment fragment;
    public final int kind;

    public MenuFragmentObserver(MenuFragment menuFragment, int kind) {
        this.kind = kind;
        this.fragment = menuFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Kind 0 expects Long values and any other kind expects Integer; a value of another type
        // throws ClassCastException.
        switch (this.kind) {
            case 0:
                MenuFragment.onLongValueChanged(this.fragment, (Long) value);
                return;
            default:
                MenuFragment.onIntValueChanged(this.fragment, (Integer) value);
                return;
        }
    }
}
