/*
 * Defers an onTaskDone call: run() casts target to the type picked by kind (0
 * PersonTrackingProcessCallback, 1 AiSegmentationInitCallback, 2 BeautifyInitCallback, anything
 * else AIHandleFragment) and calls that type's static onTaskDone. A target of another type makes
 * the cast throw ClassCastException, so creators must pair kind and target.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference and runs one of its actions chosen by kind.
 */
public final class AiTargetActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public AiTargetActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PersonTrackingProcessCallback.onTaskDone((PersonTrackingProcessCallback) target);
                break;
            case 1:
                AiSegmentationInitCallback.onTaskDone((AiSegmentationInitCallback) target);
                break;
            case 2:
                BeautifyInitCallback.onTaskDone((BeautifyInitCallback) target);
                break;
            default:
                AIHandleFragment.onTaskDone((AIHandleFragment) target);
                break;
        }
    }
}
