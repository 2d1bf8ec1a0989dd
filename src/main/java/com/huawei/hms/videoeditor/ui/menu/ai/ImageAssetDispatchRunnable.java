/*
 * Wraps one deferred call as a Runnable. The int action picks which branch of run executes, and
 * the untyped target is cast to whatever class that branch needs before the call.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;

/**
 * Runs the work selected by action on the target.
 */
public final class ImageAssetDispatchRunnable implements Runnable {

    public final int action;
    public final Object target;

    public ImageAssetDispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // A target that does not match its action's class makes the cast throw ClassCastException.
        switch(this.action) {
            case 0:
                StabilizationProgressCallback.invokeOnError((StabilizationProgressCallback) this.target);
                return;
            case 1:
                MotionPhotoProcessCallback.invokeUiAction((MotionPhotoProcessCallback) this.target);
                return;
            case 2:
                AiSegmentationProcessCallback.invokeShowSegmentationFailure((AiSegmentationProcessCallback) this.target);
                return;
            case 3:
                ((HVEImageAsset) this.target).interruptFaceSmile();
                return;
            // Action 4, or any value outside 0 to 3, lands here and shows the fragment's loading
            // view.
            default:
                AIHandleFragment aiHandleFragment = (AIHandleFragment) this.target;
                aiHandleFragment.showLoadingView();
                return;
        }
    }
}
