/*
 * Routes each observed value to one of two static CreatorsInActivity handlers, chosen by the
 * action fixed at construction.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.creators.CreatorsInActivity;

/** Forwards observed values to the activity handler selected by {@link #action}. */
public final class CreatorsActivityObserver
implements Observer {
    public final int action;
    public final CreatorsInActivity activity;

    public CreatorsActivityObserver(CreatorsInActivity creatorsInActivity, int action) {
        this.action = action;
        this.activity = creatorsInActivity;
    }

    @Override
    public final void onChanged(Object object) {
        // Action 0 casts the value to Boolean; any other action casts it to Integer, so the source
        // must emit the type its action expects or the cast throws.
        switch (this.action) {
            case 0:
                CreatorsInActivity.onBooleanChanged(this.activity, (Boolean)object);
                return;
            default:
                CreatorsInActivity.onIntegerChanged(this.activity, (Integer)object);
                return;
        }
    }
}
