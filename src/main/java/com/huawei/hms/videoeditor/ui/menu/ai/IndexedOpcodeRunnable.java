/*
 * Same dispatch as FragmentOpcodeRunnable, with an extra int argument passed through to the chosen
 * action. Opcode 0 calls the person-tracking refresh with arg. Every other opcode, such as the 1
 * that AiSegmentationInitCallback posts, reaches showNetWorkToast with target cast to
 * AiSegmentationInitCallback.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

public final class IndexedOpcodeRunnable implements Runnable {

    /**
     * Passed unchanged to the action. Both actions receive it as a progress value.
     */
    public final int arg;
    public final int opcode;
    public final Object target;

    public IndexedOpcodeRunnable(Object target, int arg, int opcode) {
        this.opcode = opcode;
        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                PersonTrackingDownloadRefreshCallback.showPersonTrackingAndRefresh((PersonTrackingDownloadRefreshCallback) target, arg);
                break;
            default:
                AiSegmentationInitCallback.showNetWorkToast((AiSegmentationInitCallback) target, arg);
        }
    }
}
