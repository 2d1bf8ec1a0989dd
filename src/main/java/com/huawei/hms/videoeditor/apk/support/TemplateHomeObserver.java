/*
 * Observer that forwards each change to one of three static handlers on a TemplateHomeFragment,
 * chosen by the kind fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;

public final class TemplateHomeObserver implements Observer {
    public final int kind;
    public final TemplateHomeFragment fragment;

    /**
     * @param fragment the fragment that receives the changes
     * @param kind which handler of the fragment to call
     */
    public TemplateHomeObserver(TemplateHomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Kinds 0 and 1 cast the value to String for the first and second text handlers. Any other
        // kind, negatives included, casts it to Boolean for the state handler, so the observed
        // data type must match the kind.
        switch (this.kind) {
            case 0:
                TemplateHomeFragment.onFirstTextChanged(this.fragment, (String) obj);
                return;
            case 1:
                TemplateHomeFragment.onSecondTextChanged(this.fragment, (String) obj);
                return;
            default:
                TemplateHomeFragment.onStateChanged(this.fragment, (Boolean) obj);
                return;
        }
    }
}
