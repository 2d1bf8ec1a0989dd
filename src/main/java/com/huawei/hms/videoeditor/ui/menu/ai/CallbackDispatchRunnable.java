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
        // Action 0 needs an AIHandleFragment$10 target. Any other value expects an
        // AIHandleFragment$7.
        switch(action) {
            case 0:
                AIHandleFragment$10.invokeUiAction((AIHandleFragment$10) target);
                return;
            default:
                AIHandleFragment$7.invokeShowSegmentationSuccess((AIHandleFragment$7) target);
                return;
        }
    }
}
