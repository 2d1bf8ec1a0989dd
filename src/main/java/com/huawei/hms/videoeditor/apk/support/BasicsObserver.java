/*
 * Routes a LiveData change to one of four static BasicsDataDelegate handlers, chosen by the kind
 * given at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;

import java.util.List;

public final class BasicsObserver implements Observer {
    public final int kind;
    public final BasicsDataDelegate delegate;

    public BasicsObserver(BasicsDataDelegate basicsDataDelegate, int i) {
        this.kind = i;
        this.delegate = basicsDataDelegate;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kind 0 expects a Boolean, 1 a List, 2 a String, and any other kind a List for the item
        // handler; a value of another type throws ClassCastException.
        switch (this.kind) {
            case 0:
                BasicsDataDelegate.handleFlagChanged(this.delegate, (Boolean) obj);
                return;
            case 1:
                BasicsDataDelegate.handleDataListChanged(this.delegate, (List) obj);
                return;
            case 2:
                BasicsDataDelegate.handleTextChanged(this.delegate, (String) obj);
                return;
            default:
                BasicsDataDelegate.handleItemListChanged(this.delegate, (List) obj);
                return;
        }
    }
}
