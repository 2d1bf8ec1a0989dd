/*
 * Holds the menu event id that opens the exclusive filter panel, as LiveData that the menu
 * observes.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifilter.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

/**
 * The exclusive (AI) filter panel's entry: the menu event id that asks for the panel.
 */
public class ExclusiveFilterPanelViewModel extends MenuBaseViewModel {
    private final MutableLiveData<Integer> exclusiveFilterEnter = new MutableLiveData<>();

    public ExclusiveFilterPanelViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Integer> getExclusiveFilterEnter() {
        return exclusiveFilterEnter;
    }

    public void setExclusiveFilterEnter(int operateId) {
        // Uses setValue, so it must be called on the main thread, and observers get the id at
        // once.
        exclusiveFilterEnter.setValue(operateId);
    }
}
