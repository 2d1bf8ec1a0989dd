/*
 * Runs one of two static handlers later, with the stored target as argument. Mode 0 calls
 * AutoSynthesisActivity$6.handleSecondTask, and any other value calls
 * AutoSynthesisActivity.handleDeferredTask.
 */
package com.huawei.hms.videoeditor.autotemplate;

public final class SynthesisStepRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public SynthesisStepRunnable(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                AutoSynthesisActivity$6.handleSecondTask(((AutoSynthesisActivity$6)this.target));
                return;
            }
            // Any non-zero mode needs an AutoSynthesisActivity target for this cast to hold.
            default: {
                AutoSynthesisActivity.handleDeferredTask(((AutoSynthesisActivity)this.target));
            }
        }
    }
}
