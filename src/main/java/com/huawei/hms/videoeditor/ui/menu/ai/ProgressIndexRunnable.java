package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runs the callback work selected by action with an int value.
 */
public final class ProgressIndexRunnable implements Runnable {

    public final int action;
    public final Object target;
    public final int val$progress;

    public ProgressIndexRunnable(Object target, int progress, int action) {
        this.action = action;
        this.target = target;
        this.val$progress = progress;
    }

    @Override
    public final void run() {
        // Action 0 needs an AIHandleFragment$3 target. Any other value updates
        // AIHandleFragment$8's segmentation dialog. A mismatched target throws ClassCastException.
        switch(action) {
            case 0:
                AIHandleFragment$3.invokeOnProgress((AIHandleFragment$3) target, val$progress);
                return;
            default:
                AIHandleFragment$8.invokeUpdateSegmentationProgress((AIHandleFragment$8) target, val$progress);
                return;
        }
    }
}
