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
        // Action 2 and any unlisted value reach AIHandleFragment$8. The target must be of the
        // class its action expects.
        switch(action) {
            case 0:
                AIHandleFragment$3.invokeOnSuccess((AIHandleFragment$3) target);
                return;
            case 1:
                AIHandleFragment$7.invokeHideLoadingAndPause((AIHandleFragment$7) target);
                return;
            default:
                AIHandleFragment$8.invokeOnSegmentationSuccess((AIHandleFragment$8) target);
                return;
        }
    }
}
