/*
 * Holds a target and a mode. When run, it casts the target to the class the mode selects and calls
 * that class's static handler: mode 0 goes to AutoSynthesisActivity$5, 1 to
 * AutoSynthesisActivity$8, 2 to AutoPreviewActivity, and any other value to AutoSynthesisActivity.
 */
package com.huawei.hms.videoeditor.autotemplate;

public final class MultiStepRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public MultiStepRunnable(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                AutoSynthesisActivity$5.handleTask(((AutoSynthesisActivity$5)this.target));
                return;
            }
            case 1: {
                AutoSynthesisActivity$8.handleTask(((AutoSynthesisActivity$8)this.target));
                return;
            }
            case 2: {
                AutoPreviewActivity.handlePendingTask(((AutoPreviewActivity)this.target));
                return;
            }
            // Every mode other than 0, 1 and 2 lands here, so such a mode paired with a target of
            // another class throws ClassCastException.
            default: {
                AutoSynthesisActivity.handlePendingTask(((AutoSynthesisActivity)this.target));
            }
        }
    }
}
