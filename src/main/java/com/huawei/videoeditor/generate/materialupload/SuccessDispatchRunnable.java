package com.huawei.videoeditor.generate.materialupload;

/**
 * Action 0 shows the upload success toast and expects a MaterialUploadActivity.UploadFileListener target; any
 * other action expects a MaterialUploadActivity.
 */
public final class SuccessDispatchRunnable implements Runnable {
    public final int action;
    public final Object target;

    public SuccessDispatchRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            default: {
                MaterialUploadActivity.resetPlayButton((MaterialUploadActivity)this.target);
                return;
            }
            case 0:
        }
        MaterialUploadActivity.UploadFileListener.showUploadSuccessToast((MaterialUploadActivity.UploadFileListener)this.target);
    }
}
