/*
 * Forwards LiveData changes to a screen's static handler, chosen by the event id stored with the
 * target.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;

/**
 * LiveData observer of several screens; eventId selects the screen's handler for the new value.
 */
public final class AddMediaObserver implements Observer {
    public final int eventId;

    public final Object target;

    public AddMediaObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        // Only id 4 is handled: the value is cast to Boolean and passed with the
        // SearchTutorialActivity to setHasNextPage, and every other id ignores the change.
        switch (this.eventId) {
            case 4:
                SearchTutorialActivity.setHasNextPage((SearchTutorialActivity) this.target, (Boolean) value);
                return;
        }
    }
}
