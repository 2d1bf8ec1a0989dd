package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the callback work selected by action with an int value.
 */
public final class ProgressIndexRunnable implements Runnable {

    public final int action;
    public final Object target;
    public final int progress;

    public ProgressIndexRunnable(Object target, int progress, int action) {
        this.action = action;
        this.target = target;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // Action 0 needs an StabilizationProgressCallback target. Any other value updates
        // AiSegmentationProcessCallback's segmentation dialog. A mismatched target throws ClassCastException.
        switch(action) {
            case 0:
                StabilizationProgressCallback.invokeOnProgress((StabilizationProgressCallback) target, progress);
                return;
            default:
                AiSegmentationProcessCallback.invokeUpdateSegmentationProgress((AiSegmentationProcessCallback) target, progress);
                return;
        }
    }
}
