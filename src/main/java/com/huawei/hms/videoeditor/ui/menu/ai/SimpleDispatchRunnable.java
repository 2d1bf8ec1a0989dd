package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the callback work selected by action.
 */
public final class SimpleDispatchRunnable implements Runnable {

    public final int action;
    public final Object target;

    public SimpleDispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    /**
     * Each action expects its own target class, and a mismatched target throws ClassCastException.
     * Action 4 and any unlisted value fall to the default branch, which needs an
     * BeautifyInitCallback.
     */
    @Override
    public final void run() {
        switch(action) {
            case 0:
                AIHandleFragment$1.invokeUiAction((AIHandleFragment$1) target);
                return;
            case 1:
                PersonTrackingProcessCallback.invokeUiAction((PersonTrackingProcessCallback) target);
                return;
            case 2:
                StabilizationProgressCallback.invokeUiAction((StabilizationProgressCallback) target);
                return;
            case 3:
                StabilizationInitCallback.invokeUiAction((StabilizationInitCallback) target);
                return;
            default:
                BeautifyInitCallback.invokeShowBeautifyError((BeautifyInitCallback) target);
                return;
        }
    }
}
