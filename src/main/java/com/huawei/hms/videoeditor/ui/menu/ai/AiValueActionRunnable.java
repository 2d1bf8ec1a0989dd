package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference and a boxed value payload and runs the action chosen by kind.
 */
public final class AiValueActionRunnable implements Runnable {
    public final Object target;
    public final Integer value;
    public final int kind;

    /**
     * value is forwarded as is, so a null Integer reaches the handler. Any kind other than 0 calls
     * AIHandleFragment.onTaskResult.
     */
    public AiValueActionRunnable(Object target, Integer value, int kind) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PersonTrackingProcessCallback.onTaskResult((PersonTrackingProcessCallback) target, value);
                break;
            default:
                AIHandleFragment.onTaskResult((AIHandleFragment) target, value);
                break;
        }
    }
}
