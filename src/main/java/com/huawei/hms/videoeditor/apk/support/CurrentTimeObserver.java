/*
 * Routes a LiveData change to one of several screens. onChanged casts the stored screen and the
 * new value to what the eventId's handler takes, then calls it. For instance, eventId 3 with a
 * ClipFragment passes each new List to onDraftProjectsChanged.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;

import java.util.List;

/**
 * One LiveData observer for several screens; eventId selects the screen's handler for the new value.
 */
public final class CurrentTimeObserver implements Observer {
    /**
     * Only 0, 3, 6, 7, 8 and 10 are handled. Any other id falls out of the switch and the change
     * is ignored.
     */
    public final int eventId;

    /**
     * Must be of the screen class the eventId names, or the cast throws ClassCastException.
     */
    public final Object target;

    public CurrentTimeObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.eventId) {
            case 0:
                SettingActivity.invokeRecoverSuccessObserved((SettingActivity) this.target, (Boolean) value);
                return;
            case 3:
                ClipFragment.onDraftProjectsChanged((ClipFragment) this.target, (List) value);
                return;
            case 6:
                TutorialsPagerFragment.dispatchHasNextPage((TutorialsPagerFragment) this.target, (Boolean) value);
                return;
            case 7:
                MessagesFragment.dispatchDeleteError((MessagesFragment) this.target, (String) value);
                return;
            case 8:
                // Ids 0, 6 and 8 expect a Boolean value, and a value of any other type fails the
                // cast.
                PopularMoreActivity.onBoundaryPageData((PopularMoreActivity) this.target, (Boolean) value);
                return;
            case 10:
                MaterialsSearchContentFragment.onLoadFailed((MaterialsSearchContentFragment) this.target, (String) value);
                return;
        }
    }
}
