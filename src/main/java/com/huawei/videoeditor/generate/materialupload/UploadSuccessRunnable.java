package com.huawei.videoeditor.generate.materialupload;

/**
 * Runs one of two actions on the target object, chosen by the action id.
 */
public final class UploadSuccessRunnable implements Runnable {
    public final int actionId;
    public final Object target;

    public UploadSuccessRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 needs a MaterialUploadActivity.UploadFileListener target. Any other id needs a
        // MaterialUploadActivity; a mismatched target throws ClassCastException.
        switch (this.actionId) {
            case 0:
                MaterialUploadActivity.UploadFileListener.showUploadSuccessToast(
                        (MaterialUploadActivity.UploadFileListener) this.target);
                return;
            default:
                MaterialUploadActivity.resetPlayButton((MaterialUploadActivity) this.target);
                return;
        }
    }
}
