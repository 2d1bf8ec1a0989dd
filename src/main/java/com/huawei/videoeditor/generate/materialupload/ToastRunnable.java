package com.huawei.videoeditor.generate.materialupload;

/**
 * Runs one of two actions on the target object, chosen by the action id.
 */
public final class ToastRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public ToastRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 needs a MaterialUploadActivity.UploadFileListener target; any other id does nothing.
        switch (this.actionId) {
            case 0:
                ((MaterialUploadActivity.UploadFileListener) this.target).showUploadLimitToast();
                return;
            default:
                return;
        }
    }
}
