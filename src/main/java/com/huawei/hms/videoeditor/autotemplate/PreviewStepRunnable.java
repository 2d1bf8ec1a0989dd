/*
 * Runs one of two static handlers later, with the stored target as argument. Mode 0 calls
 * AutoSynthesisActivity$6.handleFirstTask, and any other value calls
 * AutoPreviewActivity.handleDeferredTask.
 */
package com.huawei.hms.videoeditor.autotemplate;

public final class PreviewStepRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public PreviewStepRunnable(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                AutoSynthesisActivity$6.handleFirstTask(((AutoSynthesisActivity$6)this.target));
                return;
            }
            // Any non-zero mode needs an AutoPreviewActivity target for this cast to hold.
            default: {
                AutoPreviewActivity.handleDeferredTask(((AutoPreviewActivity)this.target));
            }
        }
    }
}
