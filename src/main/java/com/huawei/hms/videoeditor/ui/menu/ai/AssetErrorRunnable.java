package com.huawei.hms.videoeditor.ui.menu.ai;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;

/**
 * Runs the callback work selected by action with an asset and an int value.
 */
public final class AssetErrorRunnable implements Runnable {

    public final int action;
    public final Object target;
    public final HVEAsset asset;
    /**
     * Holds whatever int the caller passes. FaceSmileProcessCallback passes its error code here.
     */
    public final int operateId;

    public AssetErrorRunnable(Object target, HVEAsset asset, int operateId, int action) {
        this.action = action;
        this.target = target;
        this.asset = asset;
        this.operateId = operateId;
    }

    @Override
    public final void run() {
        // Action 0 needs an MotionPhotoProcessCallback target. Any other value expects an
        // FaceSmileProcessCallback.
        switch(action) {
            case 0:
                MotionPhotoProcessCallback.invokeOnError((MotionPhotoProcessCallback) target, asset, operateId);
                return;
            default:
                FaceSmileProcessCallback.invokeOnError((FaceSmileProcessCallback) target, asset, operateId);
                return;
        }
    }
}
