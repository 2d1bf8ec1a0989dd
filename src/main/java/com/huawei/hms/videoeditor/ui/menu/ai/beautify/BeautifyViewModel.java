/*
 * Finds the video lane of the selected clip through the editor's timeline and the clip's lane
 * index, and uses it to start the beauty engine, add a beauty effect or copy one to the whole
 * lane. The effect itself is read from the clip: the first effect of type BEAUTY. refreshData ties
 * these together: it reuses that effect, or adds one through the lane and reads it back, then
 * writes every slider value into it. isRepulsionEffect tells the panel whether other effects on
 * the clip rule beautify out. setSelectedAsset, and setEditor when used, must come before the
 * other calls.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.beautify;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.lane.HVEVideoLane;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

import java.util.List;
import java.util.Map;

/**
 * Beautify of the selected clip: the menu entry, the beauty engine of the clip's lane, and the
 * beauty effect whose values (whitening, rind, bigEye, skinnyFace, brightEye) the panel sets.
 */
public class BeautifyViewModel extends MenuBaseViewModel {
    private static final String TAG = "BeautifyViewModel";

    private final MutableLiveData<Integer> beautifyEnter = new MutableLiveData<>();

    private HVEAsset selectedAsset;

    /**
     * When set, this editor takes precedence over the one returned by the base class's
     * getEditor().
     */
    private HuaweiVideoEditor editor;

    public BeautifyViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Integer> getBeautifyEnter() {
        return beautifyEnter;
    }

    public void setBeautifyEnter(int operateId) {
        beautifyEnter.setValue(operateId);
    }

    public void setSelectedAsset(HVEAsset asset) {
        selectedAsset = asset;
    }

    public void setEditor(HuaweiVideoEditor editor) {
        this.editor = editor;
    }

    /**
     * Returns null when there is no editor, no selected asset or no timeline. Otherwise it looks
     * up the lane at the asset's own lane index.
     */
    private HVEVideoLane getSelectedLane() {
        HuaweiVideoEditor huaweiVideoEditor = editor != null ? editor : getEditor();
        if (huaweiVideoEditor == null || selectedAsset == null) {
            return null;
        }
        HVETimeLine timeLine = huaweiVideoEditor.getTimeLine();
        return timeLine == null ? null : timeLine.getVideoLane(selectedAsset.getLaneIndex());
    }

    /**
     * Starts the beauty engine of the selected clip's lane.
     */
    public void initializeBeautify(HVEAIInitialCallback callback) {
        HVEVideoLane lane = getSelectedLane();
        if (lane == null) {
            SmartLog.e(TAG, "initializeBeautify, lane is null");
            // Unlike the other failures, this one reaches the caller: the callback gets code -1,
            // so the caller hears back even though the engine never starts.
            callback.onError(-1, "lane is null");
            return;
        }
        lane.initBeautyEngine(callback);
    }

    /**
     * The selected clip's beauty effect, or null.
     */
    public HVEEffect getEffects() {
        if (selectedAsset == null) {
            return null;
        }
        List<HVEEffect> effects = selectedAsset.getEffectsWithType(HVEEffect.HVEEffectType.BEAUTY);
        // Only the first BEAUTY effect is used; if a clip carries two, the second is neither read
        // nor written here.
        return effects.isEmpty() ? null : effects.get(0);
    }

    public boolean isBeautyEffect() {
        // False with no asset or a non-visible one, because instanceof fails first.
        return selectedAsset instanceof HVEVisibleAsset && ((HVEVisibleAsset) selectedAsset).isContainBeautyEffect();
    }

    /**
     * Segmentation, stereo album and the AI effects other than beauty and stabilization exclude
     * beautify.
     */
    public boolean isRepulsionEffect() {
        if (selectedAsset == null) {
            return false;
        }
        // The first matching effect decides. A clip with only beauty and stabilization gives
        // false. Adding a segmentation effect, or any AI effect of another type, gives true.
        // Non-AI effects of other types never count.
        for (HVEEffect effect : selectedAsset.getEffects()) {
            HVEEffect.HVEEffectType type = effect.getEffectType();
            if (type == HVEEffect.HVEEffectType.SEGMENTATION || type == HVEEffect.HVEEffectType.STEREOALBUM) {
                return true;
            }
            if (effect.isAiEffect() && type != HVEEffect.HVEEffectType.BEAUTY
                && type != HVEEffect.HVEEffectType.STABILIZATION) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the values on the clip's beauty effect, adding the effect first when the clip has none.
     */
    public void refreshData(Map<String, Float> data) {
        HVEEffect effect = getEffects();
        if (effect == null) {
            HVEVideoLane lane = getSelectedLane();
            if (lane == null) {
                SmartLog.e(TAG, "refreshData, lane is null");
                return;
            }
            // The effect is added through the lane at the clip's index and then read back from the
            // clip, so the values below go into the instance that was actually added.
            lane.appendBeautyEffect(selectedAsset.getIndex());
            effect = getEffects();
            if (effect == null) {
                SmartLog.e(TAG, "refreshData, beauty effect not added");
                return;
            }
        }
        // Only the keys in the map are written; any value the effect already holds for other keys
        // stays as it was.
        for (Map.Entry<String, Float> entry : data.entrySet()) {
            effect.setFloatVal(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Copies the selected clip's beauty effect to every clip of its lane.
     */
    public void applyBeautyEffectAll() {
        HVEVideoLane lane = getSelectedLane();
        if (lane == null) {
            SmartLog.e(TAG, "applyBeautyEffectAll, lane is null");
            return;
        }
        // getSelectedLane already returns null when no asset is selected, so getIndex here only
        // runs with an asset.
        lane.applyBeautyEffectAll(selectedAsset.getIndex());
    }

    public void removeCurrentEffect() {
        // A missing or non-visible asset makes this a silent no-op.
        if (selectedAsset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) selectedAsset).removeBeautyEffect();
        }
    }
}
