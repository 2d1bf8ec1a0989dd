/*
 * LiveData observer for TutorialsHomeFragment that passes each value to its own static handler on
 * the fragment: as a String for kind 0, and as a raw List for any other kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;

import java.util.List;

public final class TutorialsHomeObserver implements Observer {
    public final int kind;
    public final TutorialsHomeFragment fragment;

    public TutorialsHomeObserver(TutorialsHomeFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-null value of another type for the chosen kind throws ClassCastException before
        // the handler runs.
        switch (this.kind) {
            case 0:
                TutorialsHomeFragment.onStringValueChanged(this.fragment, (String) obj);
                return;
            default :
                TutorialsHomeFragment.onListChanged(this.fragment, (List) obj);
                return;
        }
    }
}
