/*
 * Routes observed values to EditTextFlowerFragment: type 0 passes a List to the flower list
 * handler, and any other type passes a Boolean to the state handler.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextFlowerFragment;

import java.util.List;

public final class EditTextFlowerObserver implements Observer {
    public final int type;
    public final EditTextFlowerFragment fragment;

    public EditTextFlowerObserver(EditTextFlowerFragment editTextFlowerFragment, int type) {
        this.type = type;
        this.fragment = editTextFlowerFragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Only 0 is matched explicitly. A value of the wrong class for the chosen branch throws
        // ClassCastException at the cast.
        switch (this.type) {
            case 0:
                EditTextFlowerFragment.onFlowerListChanged(this.fragment, (List) value);
                return;
            default:
                EditTextFlowerFragment.onStateChanged(this.fragment, (Boolean) value);
                return;
        }
    }
}
