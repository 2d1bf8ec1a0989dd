/*
 * Runs one of two static handlers later, with the stored target as argument. Mode 0 calls
 * AutoPreviewActivity$1.handleTask, and any other value calls
 * AutoSynthesisActivity$7.handleFirstTask.
 */
package com.huawei.hms.videoeditor.autotemplate;

public final class PreviewTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public PreviewTaskRunnable(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                AutoPreviewActivity$1.handleTask(((AutoPreviewActivity$1)this.target));
                return;
            }
            // Any non-zero mode needs an AutoSynthesisActivity$7 target for this cast to hold.
            default: {
                AutoSynthesisActivity$7.handleFirstTask(((AutoSynthesisActivity$7)this.target));
            }
        }
    }
}
