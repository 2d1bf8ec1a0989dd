/*
 * Routes a LiveData change to one of several screens. The constructor pairs a screen object with
 * an event id, and onChanged casts both the screen and the new value to the types that id's
 * handler takes, then calls it. One class serves many observers, one per id and screen. For
 * example, new CoverTimeObserver(clipFragment, 1) sends each new String to
 * ClipFragment.onBannerError.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.materialshop.activity.PopularMoreActivity;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;

import java.util.List;

/**
 * One LiveData observer for several screens; eventId selects the screen's handler for the new value.
 */
public final class CoverTimeObserver implements Observer {
    /**
     * Picks the handler. Only 1, 3, 4, 6, 8, 10 and 20 are handled, and any other value makes
     * onChanged do nothing.
     */
    public final int eventId;

    /**
     * Must be an instance of the screen class that eventId names, or the cast in onChanged throws
     * ClassCastException.
     */
    public final Object target;

    public CoverTimeObserver(Object target, int eventId) {
        this.eventId = eventId;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.eventId) {
            case 1:
                ClipFragment.onBannerError((ClipFragment) this.target, (String) value);
                return;
            case 3:
                SearchTutorialActivity.updateHotQueries((SearchTutorialActivity) this.target, (List) value);
                return;
            case 4:
                TutorialsPagerFragment.dispatchLoadError((TutorialsPagerFragment) this.target, (String) value);
                return;
            case 6:
                MessagesFragment.dispatchReadUpdateSuccess((MessagesFragment) this.target, (BaseCloudResp) value);
                return;
            case 8:
                // The value must be the template package's QueryMaterialMallResp, named in full
                // here.
                PopularMoreActivity.onMaterialMallData((PopularMoreActivity) this.target,
                    (com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp) value);
                return;
            case 10:
                MaterialsSearchContentFragment.onCutContentUpdated((MaterialsSearchContentFragment) this.target,
                    (MaterialsCutContent) value);
                return;
            case 20:
                PreventJudderFragment.dispatchSelectedDataChanged((PreventJudderFragment) this.target, (SelectedData) value);
                return;
            default:
                return;
        }
    }
}
