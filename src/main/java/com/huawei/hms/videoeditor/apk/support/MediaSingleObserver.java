/*
 * Observes Long events and forwards each one, together with the stored activity, to one of two
 * static MediaSingleActivity handlers chosen by kind: 0 goes to onFirstLongChanged and any other
 * value to onSecondLongChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;

public final class MediaSingleObserver implements Observer {
    public final int kind;
    public final MediaSingleActivity activity;

    public MediaSingleObserver(MediaSingleActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onChanged(Object event) {
        switch (kind) {
            case 0:
                // The event is cast to Long, so a non-null value of any other type throws
                // ClassCastException.
                MediaSingleActivity.onFirstLongChanged(activity, (Long) event);
                return;
            default:
                MediaSingleActivity.onSecondLongChanged(activity, (Long) event);
        }
    }
}
