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
     * AIHandleFragment$9.
     */
    @Override
    public final void run() {
        switch(action) {
            case 0:
                AIHandleFragment$1.invokeUiAction((AIHandleFragment$1) target);
                return;
            case 1:
                AIHandleFragment$2.invokeUiAction((AIHandleFragment$2) target);
                return;
            case 2:
                AIHandleFragment$3.invokeUiAction((AIHandleFragment$3) target);
                return;
            case 3:
                AIHandleFragment$4.invokeUiAction((AIHandleFragment$4) target);
                return;
            default:
                AIHandleFragment$9.invokeShowBeautifyError((AIHandleFragment$9) target);
                return;
        }
    }
}
