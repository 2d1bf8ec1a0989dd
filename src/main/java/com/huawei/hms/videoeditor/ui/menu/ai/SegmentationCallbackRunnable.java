/*
 * Defers one of two AiSegmentationInitCallback calls as a Runnable, chosen by action. The callback
 * field is already typed, so unlike the other dispatchers no cast can fail here.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the segmentation callback work selected by action.
 */
public final class SegmentationCallbackRunnable implements Runnable {

    public final int action;
    public final AiSegmentationInitCallback callback;

    public SegmentationCallbackRunnable(AiSegmentationInitCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch(action) {
            case 0:
                AiSegmentationInitCallback.invokeShowLoading(callback);
                return;
            // Any action other than 0 shows the illegal-result state, so only 0 reaches the
            // loading view.
            default:
                AiSegmentationInitCallback.invokeShowIllegalResult(callback);
                return;
        }
    }
}
