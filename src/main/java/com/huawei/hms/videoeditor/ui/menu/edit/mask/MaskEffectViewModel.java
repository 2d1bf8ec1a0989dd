package com.huawei.hms.videoeditor.ui.menu.edit.mask;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.List;

/**
 * The mask of the clip being edited: the downloaded mask material put on it (one mask a clip), its
 * inversion, and what the preview's mask overlay shows (whether it is shown, and the clip whose mask
 * shape it draws).
 */
public class MaskEffectViewModel extends MenuBaseViewModel {
    private static final String TAG = "MaskEffectViewModel";

    private static final String INVERT = "INVERT";

    private final MutableLiveData<Boolean> isShow = new MutableLiveData<>();

    private final MutableLiveData<HVEAsset> selectMaskCloudData = new MutableLiveData<>();

    private HVEAsset currentHveAsset;

    private boolean isInverse;

    public MaskEffectViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Boolean> getIsShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow.postValue(show);
    }

    public MutableLiveData<HVEAsset> getSelectMaskCloudData() {
        return selectMaskCloudData;
    }

    public HVEAsset getCurrentHveAsset() {
        return currentHveAsset;
    }

    public void setCurrentHveAsset(HVEAsset asset) {
        currentHveAsset = asset;
    }

    /**
     * Hands the current clip to the overlay, which draws the shape of its mask (none when it has no
     * mask).
     */
    public void postCurrentMaskShape() {
        selectMaskCloudData.postValue(currentHveAsset);
    }

    /**
     * Puts the downloaded mask on the current clip in place of its mask, keeping the inversion.
     */
    public void selectResource(MaterialsCutContent content) {
        if (!(currentHveAsset instanceof HVEVisibleAsset) || content == null) {
            SmartLog.e(TAG, "selectResource: no visible clip or no material");
            return;
        }
        HVEEffect effect = ((HVEVisibleAsset) currentHveAsset).appendEffectUniqueOfType(
            new HVEEffect.Options(content.getContentName(), content.getContentId(), content.getLocalPath()),
            HVEEffect.HVEEffectType.MASK);
        if (effect == null) {
            SmartLog.e(TAG, "selectResource: mask effect not created");
            return;
        }
        effect.setFloatVal(INVERT, isInverse ? 1 : 0);
        refreshPreview();
        postCurrentMaskShape();
    }

    /**
     * Inverts (or not) the current clip's mask: what was hidden shows and what showed is hidden.
     */
    public void setIsInverse(boolean inverse) {
        isInverse = inverse;
        if (currentHveAsset == null) {
            return;
        }
        List<HVEEffect> masks = currentHveAsset.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        for (HVEEffect mask : masks) {
            mask.setFloatVal(INVERT, inverse ? 1 : 0);
        }
        if (!masks.isEmpty()) {
            refreshPreview();
        }
    }

    public void removeCurrentEffect() {
        if (currentHveAsset == null) {
            return;
        }
        currentHveAsset.removeEffectWithType(HVEEffect.HVEEffectType.MASK);
        refreshPreview();
        postCurrentMaskShape();
    }

    private void refreshPreview() {
        HuaweiVideoEditor editor = getEditor();
        if (editor != null && editor.getTimeLine() != null) {
            editor.refresh(editor.getTimeLine().getCurrentTime());
        }
    }
}
