/*
 * Runs one deferred action on target chosen by kind: 0 calls
 * AiSegmentationInitCallback.onTaskStopped, 1 calls interruptFaceSmile on an HVEImageAsset, and
 * any other value calls AIHandleFragment.onTaskStopped. Target must be the type that kind expects,
 * or the cast throws ClassCastException.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

import com.huawei.hms.videoeditor.sdk.asset.HVEImageAsset;

/**
 * Runnable that keeps a target reference and runs one of its actions chosen by kind.
 */
public final class AiMixedActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AiMixedActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AiSegmentationInitCallback.onTaskStopped((AiSegmentationInitCallback) target);
                break;
            case 1:
                ((HVEImageAsset) target).interruptFaceSmile();
                break;
            default:
                AIHandleFragment.onTaskStopped((AIHandleFragment) target);
                break;
        }
    }
}
