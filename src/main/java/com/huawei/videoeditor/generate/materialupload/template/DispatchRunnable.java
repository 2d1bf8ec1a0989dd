/*
 * Runs one of two static methods of the upload activity, chosen by kind: 0 calls
 * UploadCallback.showUploadFailed, and any other value calls onToastUploadSuccess. target must be
 * of the matching type, or the cast throws ClassCastException when the runnable runs.
 */
package com.huawei.videoeditor.generate.materialupload.template;

public final class DispatchRunnable implements Runnable
{
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                TemplateTutorialsUploadActivity.UploadCallback.showUploadFailed((TemplateTutorialsUploadActivity.UploadCallback) this.target);
                return;
            default:
                TemplateTutorialsUploadActivity.onToastUploadSuccess((TemplateTutorialsUploadActivity) this.target);
                return;
        }
    }
}
