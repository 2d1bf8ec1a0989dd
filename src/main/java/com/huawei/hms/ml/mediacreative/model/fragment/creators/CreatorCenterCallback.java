/*
 * Adapts one target object to two callback interfaces. As a tab configuration strategy it casts
 * the target to CreatorCenterActivity to set tab titles. As a permission callback it casts the
 * target to CreatorUploadClickListener to forward the result. Calling the method that does not
 * match the target's type throws ClassCastException.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * Shared callback: sets tab titles for the creator center and forwards permission results of the
 * tutorial upload.
 */
public final class CreatorCenterCallback implements RequestCallback, TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Untyped on purpose: its runtime type decides which callback method may be used.
     */
    public final Object target;

    public CreatorCenterCallback(Object target) {
        this.target = target;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        CreatorCenterActivity.setTabTitle((CreatorCenterActivity) target, tab, position);
    }

    @Override
    public final void onResult(boolean allGranted, List grantedList, List deniedList) {
        CreatorUploadClickListener.dispatchTurResult((CreatorUploadClickListener) target, allGranted, grantedList,
                deniedList);
    }
}
