package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the callback work selected by action.
 */
public final class CallbackDispatchRunnable implements Runnable {

    public final int action;
    public final Object target;

    /**
     * The callback parameter is the action selector, not a callback object.
     */
    public CallbackDispatchRunnable(Object target, int callback) {
        this.action = callback;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 needs an PersonTrackingDownloadCallback target. Any other value expects an
        // AiSegmentationInitCallback.
        switch(action) {
            case 0:
                PersonTrackingDownloadCallback.invokeUiAction((PersonTrackingDownloadCallback) target);
                return;
            default:
                AiSegmentationInitCallback.invokeShowSegmentationSuccess((AiSegmentationInitCallback) target);
                return;
        }
    }
}
