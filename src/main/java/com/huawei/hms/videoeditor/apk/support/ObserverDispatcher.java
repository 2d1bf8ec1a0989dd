/*
 * Forwards LiveData changes to a static handler on one of several screen classes, chosen by an
 * event id fixed at construction. The stored target and the changed value are cast to the types
 * that handler expects.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.LikingFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListResp;

import java.util.List;

public final class ObserverDispatcher implements Observer {
    public final int eventId;
    public final Object target;

    /**
     * Takes the target first and the event id second, the reverse of the field order.
     */
    public ObserverDispatcher(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // Only ids 2, 5, 6, 7 and 8 are handled, and any other id drops the value silently. A
        // target or value of the wrong type for the chosen handler throws ClassCastException.
        switch (this.eventId) {
            case 2:
                ClipFragment.onBannerLoadError((ClipFragment) this.target, (String) value);
                return;
            case 5:
                SearchTutorialActivity.showSearchResults((SearchTutorialActivity) this.target, (List) value);
                return;
            case 6:
                TutorialsPagerFragment.dispatchEmptyResult((TutorialsPagerFragment) this.target, (String) value);
                return;
            case 7:
                LikingFragment.onSocialListChanged((LikingFragment) this.target, (SocialListResp) value);
                return;
            case 8:
                MessagesFragment.dispatchReadUpdateError((MessagesFragment) this.target, (String) value);
                return;
        }
    }
}
