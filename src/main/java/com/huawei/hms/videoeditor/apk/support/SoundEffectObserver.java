/*
 * Routes each observed value to one of two static SoundEffectItemFragment handlers, chosen by the
 * action fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectItemFragment;

/** Forwards observed values to the fragment handler selected by {@link #action}. */
public final class SoundEffectObserver
implements Observer {
    public final int action;
    public final SoundEffectItemFragment fragment;

    public SoundEffectObserver(SoundEffectItemFragment soundEffectItemFragment, int action) {
        this.action = action;
        this.fragment = soundEffectItemFragment;
    }

    @Override
    public final void onChanged(Object object) {
        // Action 0 casts the value to String for onStringChanged; any other action casts it to
        // Boolean, so a source value of the wrong type throws ClassCastException.
        switch (this.action) {
            case 0:
                SoundEffectItemFragment.onStringChanged(this.fragment, (String)object);
                return;
            default:
                SoundEffectItemFragment.onBooleanChanged(this.fragment, (Boolean)object);
                return;
        }
    }
}
