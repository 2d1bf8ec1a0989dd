/*
 * Runs one of three UI actions chosen by an int opcode, each a static helper that takes the target
 * cast to its own type. Opcodes 0 and 1 are matched exactly. Every other value, such as the 2
 * posted by AiSegmentationInitCallback.onError, reaches hideLoading. A target that does not match
 * its opcode's type throws ClassCastException when the task runs on the UI thread.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

public final class OpcodeRunnable implements Runnable {

    public final int opcode;
    public final Object target;

    public OpcodeRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                AIHandleFragment$1.showNoPersonToast((AIHandleFragment$1) target);
                break;
            case 1:
                StabilizationInitCallback.showPreventJudderErrorToast((StabilizationInitCallback) target);
                break;
            default:
                AiSegmentationInitCallback.hideLoading((AiSegmentationInitCallback) target);
        }
    }
}
