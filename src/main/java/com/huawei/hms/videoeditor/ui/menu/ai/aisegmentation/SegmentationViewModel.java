/*
 * Holds the asset the segmentation panel works on and passes each segmentation step to it, but
 * only when that asset is an HVEVisibleAsset. setSelectedAsset must come first: with no asset, or
 * one that is not visible, every call logs or does nothing. The usual path is
 * initializeSegmentation, then segmentationDetect, with interruptCurrentEffect or
 * removeCurrentEffect to stop the run or undo the result. segmentationEnter carries the menu's
 * operate id to observers.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aisegmentation;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIInitialCallback;
import com.huawei.hms.videoeditor.sdk.ai.HVEAIProcessCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.asset.HVEVisibleAsset;
import com.huawei.hms.videoeditor.ui.menu.arch.base.MenuBaseViewModel;

/**
 * Body segmentation (cut-out) of the selected asset: the menu entry (event id, -1 once handled), the
 * engine set-up, the detection and its removal.
 */
public class SegmentationViewModel extends MenuBaseViewModel {
    private static final String TAG = "SegmentationViewModel";

    /**
     * Written with setValue, so setSegmentationEnter must run on the main thread.
     */
    private final MutableLiveData<Integer> segmentationEnter = new MutableLiveData<>();

    /**
     * Null until setSelectedAsset is called; instanceof is false for null, so each method below
     * treats "no asset" the same as "not visible".
     */
    private HVEAsset selectedAsset;

    public SegmentationViewModel(@NonNull Application application, int activityHashcode) {
        super(application, activityHashcode);
    }

    public MutableLiveData<Integer> getSegmentationEnter() {
        return segmentationEnter;
    }

    public void setSegmentationEnter(int operateId) {
        segmentationEnter.setValue(operateId);
    }

    public void setSelectedAsset(HVEAsset asset) {
        selectedAsset = asset;
    }

    /**
     * @param isSupportImageSeg2 whether the device runs the second segmentation model
     */
    public void initializeSegmentation(boolean isSupportImageSeg2, HVEAIInitialCallback callback) {
        // When this check fails the callback is never called, so a caller waiting on it gets no
        // answer.
        if (!(selectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "initializeSegmentation: selected asset is not visible");
            return;
        }
        ((HVEVisibleAsset) selectedAsset).initBodySegmentation(isSupportImageSeg2, callback);
    }

    public void segmentationDetect(HVEAIProcessCallback callback) {
        // As in initializeSegmentation, a missing or non-visible asset only logs and the callback
        // is never called.
        if (!(selectedAsset instanceof HVEVisibleAsset)) {
            SmartLog.e(TAG, "segmentationDetect: selected asset is not visible");
            return;
        }
        ((HVEVisibleAsset) selectedAsset).appendBodySegmentationEffect(callback);
    }

    /**
     * Does nothing, without logging, when there is no visible asset.
     */
    public void interruptCurrentEffect() {
        if (selectedAsset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) selectedAsset).interruptBodySegmentation();
        }
    }

    /**
     * Like interruptCurrentEffect, a missing or non-visible asset makes this a silent no-op.
     */
    public void removeCurrentEffect() {
        if (selectedAsset instanceof HVEVisibleAsset) {
            ((HVEVisibleAsset) selectedAsset).removeBodySegmentationEffect();
        }
    }
}
