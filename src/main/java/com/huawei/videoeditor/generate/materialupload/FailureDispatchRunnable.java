package com.huawei.videoeditor.generate.materialupload;

/**
 * Action 0 shows the upload failed toast and expects a MaterialUploadActivity.UploadFileListener target; any other
 * action expects a MaterialUploadActivity.
 */
public final class FailureDispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    public FailureDispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                MaterialUploadActivity.sendEditOkMessage((MaterialUploadActivity)this.target);
                return;
            }
            case 0:
        }
        MaterialUploadActivity.UploadFileListener.showUploadFailedToast((MaterialUploadActivity.UploadFileListener)this.target);
    }
}
