/*
 * Lifecycle observer for the text bubbles fragment, where type picks the handler. Type 0 passes
 * the value as a List to onListChanged, and any other type passes it as a Boolean to
 * onStateChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextBubblesFragment;

import java.util.List;

public final class EditTextBubblesObserver implements Observer {

    public final int type;

    public final EditTextBubblesFragment fragment;

    public EditTextBubblesObserver(EditTextBubblesFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    public final void onChanged(Object value) {
        if (this.type != 0) {
            EditTextBubblesFragment.onStateChanged(this.fragment, (Boolean) value);
        } else {
            EditTextBubblesFragment.onListChanged(this.fragment, (List) value);
        }
    }
}
