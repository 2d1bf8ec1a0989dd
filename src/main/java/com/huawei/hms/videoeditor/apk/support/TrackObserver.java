/*
 * Passes an observed value to a TrackFragment handler chosen by kind. Kind 0 sends a Boolean to
 * onMuteChanged, kind 1 sends a Boolean to onFloatDurationShowChanged, and any other kind sends a
 * ChildLaneDataWrapper to onChildLaneDataChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.track.TrackFragment;
import com.huawei.hms.videoeditor.ui.track.data.ChildLaneDataWrapper;

public final class TrackObserver implements Observer
{
    public final int kind;
    public final TrackFragment target;
    
    public TrackObserver(final TrackFragment target, final int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onChanged(final Object o) {
        // Kinds 0 and 1 expect Boolean data and every other kind expects a ChildLaneDataWrapper; a
        // mismatch throws ClassCastException.
        switch (this.kind) {
            default: {
                TrackFragment.onChildLaneDataChanged(this.target, (ChildLaneDataWrapper)o);
                return;
            }
            case 0: {
                TrackFragment.onMuteChanged(this.target, (Boolean)o);
                return;
            }
            case 1: {
                TrackFragment.onFloatDurationShowChanged(this.target, (Boolean)o);
                return;
            }
        }
    }
}
