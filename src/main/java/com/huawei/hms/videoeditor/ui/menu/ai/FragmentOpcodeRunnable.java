/*
 * Runs one of four UI actions chosen by an int opcode, so callbacks can post work with
 * runOnUiThread without a lambda per action. The target is cast to the type each opcode expects,
 * so posting the wrong pairing throws ClassCastException when the task runs. Opcodes 0, 1 and 2
 * are matched exactly. Any other value, such as 3 or -1, falls to the default and treats target as
 * an AIHandleFragment.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

public final class FragmentOpcodeRunnable implements Runnable {

    public final int opcode;
    public final Object target;

    public FragmentOpcodeRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                PersonTrackingDownloadCallback.showHumanTrackingErrorToast((PersonTrackingDownloadCallback) target);
                break;
            case 1:
                StabilizationProgressCallback.showCaptionSuccess((StabilizationProgressCallback) target);
                break;
            case 2:
                AiSegmentationInitCallback.showLoading((AiSegmentationInitCallback) target);
                break;
            default:
                AIHandleFragment.finishJudderProcessingClose((AIHandleFragment) target);
        }
    }
}
