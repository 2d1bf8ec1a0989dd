/*
 * Publishes which guide the editor should show through a LiveData that UI observers read. The move
 * and order guides are shown at most once: each checks a persisted flag in SPGuideUtils, saves the
 * flag, then posts. setAddGuideAction posts any type without checks. postValue lets these run off
 * the main thread, but posts made before delivery can collapse into the last one.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.menu;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.common.UIHWEditorManager;
import com.huawei.hms.videoeditor.ui.common.utils.SPGuideUtils;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

public class GuideViewModel extends MenuBaseViewModel {
    private static final String TAG = "GuideViewModel";
    private MutableLiveData<GuideControlView.GuideType> addGuideAction = new MutableLiveData<>();

    public GuideViewModel(@NonNull Application application, int activityHash) {
        super(application, activityHash);
    }

    public void setAddMoveGuideAction() {
        HVEAsset asset = UIHWEditorManager.getInstance().getSelectedAsset(activityHashcode);
        HVEEffect effect = UIHWEditorManager.getInstance().getSelectedEffect(activityHashcode);
        // Nothing selected on this activity's timeline means there is nothing to move, so no guide
        // is posted.
        if (asset == null && effect == null) {
            SmartLog.w(TAG, "asset,effect is null");
            return;
        }
        // Video assets and word assets that carry a recognize type get no move guide.
        if (asset != null && asset.getType() == HVEAsset.HVEAssetType.VIDEO) {
            return;
        }

        if (asset instanceof HVEWordAsset && ((HVEWordAsset) asset).getWordRecognizeType() != null) {
            return;
        }

        // The flag is saved before posting, so even if the guide is never displayed it will not be
        // offered again.
        if (!SPGuideUtils.getInstance().getStickerLaneState()){
            SPGuideUtils.getInstance().saveStickerLaneState();
            addGuideAction.postValue(GuideControlView.GuideType.MOVE);
        }
    }

    public void setAddOrderGuideAction() {
        // The order guide waits until the cut guide state has been recorded, and it is then
        // offered only once.
        if (SPGuideUtils.getInstance().getCutToState() && !SPGuideUtils.getInstance().getOrderState()) {
            SPGuideUtils.getInstance().saveOrderState();
            addGuideAction.postValue(GuideControlView.GuideType.ORDER);
        }
    }

    public MutableLiveData<GuideControlView.GuideType> getAddGuideAction() {
        return addGuideAction;
    }

    public void setAddGuideAction(GuideControlView.GuideType type) {
        addGuideAction.postValue(type);
    }
}
