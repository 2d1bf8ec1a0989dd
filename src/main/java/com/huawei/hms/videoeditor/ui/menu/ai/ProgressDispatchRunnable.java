package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the callback work selected by action.
 */
public final class ProgressDispatchRunnable implements Runnable {

    public final int action;
    public final Object target;

    /**
     * Despite its name, the progress parameter is the action selector.
     */
    public ProgressDispatchRunnable(Object target, int progress) {
        this.action = progress;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 2 and any unlisted value reach AiSegmentationProcessCallback. The target must be of the
        // class its action expects.
        switch(action) {
            case 0:
                StabilizationProgressCallback.invokeOnSuccess((StabilizationProgressCallback) target);
                return;
            case 1:
                AiSegmentationInitCallback.invokeHideLoadingAndPause((AiSegmentationInitCallback) target);
                return;
            default:
                AiSegmentationProcessCallback.invokeOnSegmentationSuccess((AiSegmentationProcessCallback) target);
                return;
        }
    }
}
