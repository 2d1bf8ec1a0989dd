/*
 * Forwards observed value changes to one of three TrackFragment handlers, chosen by the int given
 * at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.track.TrackFragment;

public final class TrackObserver2 implements Observer {
    public final int mValue;
    public final TrackFragment mFragment;

    public TrackObserver2(TrackFragment fragment, int value) {
        this.mValue = value;
        this.mFragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Values 0 and 1 expect a Boolean and every other value a Long; a value of another type
        // throws ClassCastException, while null passes the cast.
        switch (this.mValue) {
            case 0:
                TrackFragment.onAddTailChanged(this.mFragment, (Boolean) value);
                return;
            case 1:
                TrackFragment.onFlingStopRequested(this.mFragment, (Boolean) value);
                return;
            default:
                TrackFragment.onDurationChanged(this.mFragment, (Long) value);
        }
    }
}
