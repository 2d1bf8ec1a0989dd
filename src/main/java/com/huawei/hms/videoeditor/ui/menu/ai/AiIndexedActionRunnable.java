package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference plus an integer payload and runs the action chosen by kind.
 */
public final class AiIndexedActionRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final int index;

    /**
     * The parameter order is target, index, kind, unlike the field order. Swapping the two ints at
     * a call site still compiles.
     */
    public AiIndexedActionRunnable(Object target, int index, int kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AIHandleFragment$2.onTaskProgress((AIHandleFragment$2) target, index);
                break;
            case 1:
                AIHandleFragment$6.onTaskProgress((AIHandleFragment$6) target, index);
                break;
            default:
                // Every kind except 0 and 1 falls through to this branch and passes index
                // unchanged.
                AIHandleFragment$9.onTaskProgress((AIHandleFragment$9) target, index);
                break;
        }
    }
}
