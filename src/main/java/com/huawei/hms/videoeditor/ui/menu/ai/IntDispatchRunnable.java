package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the callback work selected by action with an int value.
 */
public final class IntDispatchRunnable implements Runnable {

    public final int action;
    public final Object target;
    /**
     * Carries a progress value, or an operate id for the beautify action.
     */
    public final int progress;

    public IntDispatchRunnable(Object target, int progress, int action) {
        this.action = action;
        this.target = target;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // The target must match its action's class, or the cast throws ClassCastException. Cases
        // are not in numeric order. Action 4 or any unlisted value reaches BeautifyInitCallback's
        // showBeautify.
        switch(action) {
            case 0:
                PersonTrackingDownloadCallback.invokeUiActionWithValue((PersonTrackingDownloadCallback) target, progress);
                return;
            case 1:
                PersonTrackingProcessCallback.invokeUiActionWithValue((PersonTrackingProcessCallback) target, progress);
                return;
            case 3:
                AiSegmentationInitCallback.invokeCheckWifiAttention((AiSegmentationInitCallback) target, progress);
                return;
            case 2:
                FaceSmileProcessCallback.invokeOnProgress((FaceSmileProcessCallback) target, progress);
                return;
            default:
                BeautifyInitCallback.invokeShowBeautify((BeautifyInitCallback) target, progress);
                return;
        }
    }
}
