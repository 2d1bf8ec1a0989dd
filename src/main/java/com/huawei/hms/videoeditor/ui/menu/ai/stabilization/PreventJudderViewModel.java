package com.huawei.hms.videoeditor.ui.menu.ai.stabilization;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVideoAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

/**
 * Video stabilization of the selected clip: the menu entry, the processing state the AI menu shows
 * (the values of AIHandleFragment.Constant), the one clip being processed and the level last asked
 * for. Only one clip of a project is stabilized at a time.
 */
public class PreventJudderViewModel extends MenuBaseViewModel {
    private static final String TAG = "PreventJudderViewModel";

    private static final int PREVENT_JUDDER_USE_PICTURE_PROCESS = 2;

    private static final int PREVENT_JUDDER_CLOSE_PROCESSING = 3;

    private static final int DEFAULT_LEVEL = 5;

    private static int lastLevel = DEFAULT_LEVEL;

    private final MutableLiveData<Integer> preventJudderEnter = new MutableLiveData<>();

    private final MutableLiveData<Integer> preventJudderState = new MutableLiveData<>();

    private HVEVideoAsset selectedAsset;

    private HVEVideoAsset assetProcessing;

    public PreventJudderViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public static int getLastLevel() {
        return lastLevel;
    }

    public static void setLastLevel(int level) {
        lastLevel = level;
    }

    public MutableLiveData<Integer> getPreventJudderEnter() {
        return preventJudderEnter;
    }

    public void setPreventJudderEnter(int operateId) {
        preventJudderEnter.setValue(operateId);
    }

    public MutableLiveData<Integer> getPreventJudderState() {
        return preventJudderState;
    }

    public void setSelectedAsset(HVEVideoAsset asset) {
        selectedAsset = asset;
    }

    public HVEVideoAsset getAssetProcessing() {
        return assetProcessing;
    }

    public boolean isJitterProcessing() {
        return assetProcessing != null;
    }

    public boolean isJitterProcessingCurrent(HVEVideoAsset asset) {
        return assetProcessing != null && asset != null && assetProcessing.getUuid().equals(asset.getUuid());
    }

    /**
     * Whether the clip's own source file is being estimated right now.
     */
    public boolean isAITopLoading(HVEVideoAsset asset) {
        return asset != null && asset.isStabilizationEstimatingCurrent();
    }

    /**
     * Whether the selected clip already carries a finished stabilization.
     */
    public boolean isHandledJitter() {
        return selectedAsset != null && selectedAsset.isStabilizationFinish();
    }

    /**
     * Segmentation, stereo album and the AI effects other than beauty and stabilization exclude
     * stabilization.
     */
    public boolean isRepulsionEffect(HVEAsset asset) {
        if (asset == null) {
            return false;
        }
        for (HVEEffect effect : asset.getEffects()) {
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

    public void initStabilization(HVEAIInitialCallback callback) {
        if (selectedAsset == null) {
            SmartLog.w(TAG, "initStabilization, no video selected");
            return;
        }
        selectedAsset.initStabilization(callback);
    }

    /**
     * Sets the level on the clip. While the clip is being estimated only the level changes;
     * otherwise the AI menu is asked to run the estimation without its first-run spinner.
     */
    public void startRemoveJitter(int level, HVEVideoAsset asset) {
        if (asset == null) {
            return;
        }
        selectedAsset = asset;
        lastLevel = level;
        asset.setAddPreventJudder(true);
        if (isJitterProcessingCurrent(asset)) {
            asset.setStabilization(level, new LogInitialCallback());
            return;
        }
        preventJudderState.postValue(PREVENT_JUDDER_USE_PICTURE_PROCESS);
    }

    /**
     * Stabilizes the selected clip at the last level; onFinish runs once it is done. A failure
     * closes the processing.
     */
    public void startAntiShaking(Runnable onFinish) {
        if (selectedAsset == null) {
            SmartLog.w(TAG, "startAntiShaking, no video selected");
            return;
        }
        HVEVideoAsset asset = selectedAsset;
        assetProcessing = asset;
        asset.setAddPreventJudder(true);
        asset.setStabilization(lastLevel, new HVEAIInitialCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess() {
                if (assetProcessing == asset) {
                    assetProcessing = null;
                }
                onFinish.run();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                SmartLog.e(TAG, "stabilization failed, errorCode: " + errorCode);
                if (assetProcessing == asset) {
                    assetProcessing = null;
                }
                preventJudderState.postValue(PREVENT_JUDDER_CLOSE_PROCESSING);
            }
        });
    }

    /**
     * Cancels the clip being processed and takes its stabilization off.
     */
    public void closeAntiShaking() {
        if (assetProcessing == null) {
            return;
        }
        assetProcessing.removeStabilization();
        assetProcessing = null;
    }

    /**
     * Before a clip is replaced: a run on it is closed through the AI menu.
     */
    public void closeJitterProcessing(HVEAsset asset) {
        if (asset instanceof HVEVideoAsset && isJitterProcessingCurrent((HVEVideoAsset) asset)) {
            preventJudderState.postValue(PREVENT_JUDDER_CLOSE_PROCESSING);
        }
    }

    /**
     * Takes the stabilization off the selected clip.
     */
    public void setJudderNone() {
        if (selectedAsset == null) {
            return;
        }
        if (isJitterProcessingCurrent(selectedAsset)) {
            assetProcessing = null;
        }
        selectedAsset.removeStabilization();
    }

    private static final class LogInitialCallback implements HVEAIInitialCallback {
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess() {
            SmartLog.i(TAG, "stabilization level set");
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            SmartLog.e(TAG, "stabilization level failed, errorCode: " + errorCode);
        }
    }
}
