/*
 * Runnable bound to one TemplateTutorialsUploadActivity that runs either its scheduled update or
 * its scheduled check, chosen by kind.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.videoeditor.generate.materialupload.template.TemplateTutorialsUploadActivity;

public final class TemplateUploadRunnable implements Runnable {
    public final int kind;
    public final TemplateTutorialsUploadActivity activity;

    public TemplateUploadRunnable(TemplateTutorialsUploadActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kind 0 runs the update and every other kind runs the check, so any kind other than 0
        // behaves like 1.
        switch (this.kind) {
            case 0:
                TemplateTutorialsUploadActivity.runScheduledUpdate(this.activity);
                break;
            default:
                TemplateTutorialsUploadActivity.runScheduledCheck(this.activity);
                break;
        }
    }
}
