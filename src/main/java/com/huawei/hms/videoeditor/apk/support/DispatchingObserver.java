/*
 * Forwards LiveData changes to a static handler on one of several screens, chosen by the type code
 * given at construction. The target and the value are cast to the types that handler expects, so
 * the type code must match the target's class. Codes other than 0, 7, 8 and 9 are ignored.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public final class DispatchingObserver implements Observer {
    public final int type;

    public DispatchingObserver(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final Object target;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // For example, type 8 sends a List value to the tutorials pager fragment. A target of
        // another class throws ClassCastException.
        switch (this.type) {
            case 0:
                SettingActivity.invokeSaveSuccessObserved((SettingActivity) this.target, (Boolean) value);
                return;
            case 7:
                SearchTutorialActivity.showEmptyState((SearchTutorialActivity) this.target, (String) value);
                return;
            case 8:
                TutorialsPagerFragment.dispatchTutorialsLoaded((TutorialsPagerFragment) this.target, (List) value);
                return;
            case 9:
                MessagesFragment.onMessagesResponse((MessagesFragment) this.target, (BaseCloudResp) value);
                return;
        }
    }
}
