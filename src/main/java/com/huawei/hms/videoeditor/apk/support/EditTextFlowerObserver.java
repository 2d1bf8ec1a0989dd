package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextFlowerFragment;

import java.util.List;

public final class EditTextFlowerObserver implements Observer {
    public final int type;
    public final EditTextFlowerFragment fragment;

    public EditTextFlowerObserver(EditTextFlowerFragment editTextFlowerFragment, int i) {
        this.type = i;
        this.fragment = editTextFlowerFragment;
    }

    /**
     * Type 0 handles the flower list; every other type takes a Boolean state. The value passed in
     * must match that cast.
     */
    @Override
    public final void onChanged(Object obj) {
        int i = this.type;
        EditTextFlowerFragment editTextFlowerFragment = this.fragment;
        switch (i) {
            case 0:
                EditTextFlowerFragment.onFlowerListChanged(editTextFlowerFragment, (List) obj);
                return;
            default:
                EditTextFlowerFragment.onStateChanged(editTextFlowerFragment, (Boolean) obj);
                return;
        }
    }
}
