/*
 * Passes an observed value to an EditTextStyleFragment handler chosen by kind. Kind 0 sends a
 * String to onTextValueChanged, and any other kind sends a Boolean to onFlagChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextStyleFragment;

public final class TextStyleObserver implements Observer
{
    public final int kind;
    public final EditTextStyleFragment target;
    
    public TextStyleObserver(final EditTextStyleFragment target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onChanged(final Object o) {
        // The value is cast in each branch, so the observed data type must match the kind.
        switch (this.kind) {
            default: {
                EditTextStyleFragment.onFlagChanged(this.target, (Boolean)o);
                return;
            }
            case 0: {
                EditTextStyleFragment.onTextValueChanged(this.target, (String)o);
                return;
            }
        }
    }
}
