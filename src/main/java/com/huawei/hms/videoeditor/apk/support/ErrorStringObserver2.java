/*
 * Routes a LiveData change to one of several screens. onChanged casts the stored target and the
 * new value to the types that eventId's handler takes, then calls it. For example, eventId 17 with
 * an AiFunFragment passes each new HVEAsset to invokeOnLiveAiAssetChanged, and eventId 10 passes a
 * Boolean to setHasMoreData.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.OfficeListResp;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;
import com.huawei.videoeditor.member.network.account.reponse.AccountDeleteResp;

import java.util.List;

/**
 * LiveData observer of several screens; eventId selects the screen's handler for the new value.
 */
public final class ErrorStringObserver2 implements Observer {
    /**
     * Only 0, 3, 7, 8, 10 and 17 are handled. Any other id reaches default and the value is
     * dropped.
     */
    public final int eventId;

    /**
     * Must be an instance of the class the id names. A mismatch, or a value of the wrong type,
     * throws ClassCastException when the LiveData changes.
     */
    public final Object target;

    public ErrorStringObserver2(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.eventId) {
            case 0:
                SettingActivity.invokeAccountDeleteObserved((SettingActivity) this.target, (AccountDeleteResp) value);
                return;
            case 3:
                ClipFragment.handleBannerData((ClipFragment) this.target, (List) value);
                return;
            case 7:
                SearchTutorialActivity.showErrorState((SearchTutorialActivity) this.target, (String) value);
                return;
            case 8:
                MessagesFragment.dispatchOfficeList((MessagesFragment) this.target, (OfficeListResp) value);
                return;
            case 10:
                MaterialsSearchContentFragment.setHasMoreData((MaterialsSearchContentFragment) this.target, (Boolean) value);
                return;
            case 17:
                AiFunFragment.invokeOnLiveAiAssetChanged((AiFunFragment) this.target, (HVEAsset) value);
                return;
            default:
                return;
        }
    }
}
