/*
 * Defers a progress update: run() casts target to the callback type that kind selects and passes
 * index to that type's static onTaskProgress. Kind 0 and 1 select the first two types, and every
 * other value selects BeautifyInitCallback. A target of the wrong type makes the cast throw
 * ClassCastException.
 */
package com.huawei.hms.videoeditor.ui.menu.ai;

/**
 * Runnable that keeps a target reference plus an integer payload and runs the action chosen by kind.
 */
public final class AiIndexedActionRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final int index;

    /**
     * Index comes before kind in the parameters, unlike the field order.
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
                PersonTrackingProcessCallback.onTaskProgress((PersonTrackingProcessCallback) target, index);
                break;
            case 1:
                FaceSmileProcessCallback.onTaskProgress((FaceSmileProcessCallback) target, index);
                break;
            default:
                BeautifyInitCallback.onTaskProgress((BeautifyInitCallback) target, index);
                break;
        }
    }
}
