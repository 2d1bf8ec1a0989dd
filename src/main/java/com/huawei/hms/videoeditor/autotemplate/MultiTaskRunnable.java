/*
 * Holds a target and a mode. When run, it casts the target to the class the mode selects and calls
 * that class's static handler: mode 0 goes to AutoPreviewActivity$2, 1 to AutoSynthesisActivity$7,
 * 2 to AutoPreviewActivity, and any other value to AutoSynthesisActivity.
 */
package com.huawei.hms.videoeditor.autotemplate;

public final class MultiTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public MultiTaskRunnable(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                AutoPreviewActivity$2.handleTask(((AutoPreviewActivity$2)this.target));
                return;
            }
            case 1: {
                AutoSynthesisActivity$7.handleSecondTask(((AutoSynthesisActivity$7)this.target));
                return;
            }
            case 2: {
                AutoPreviewActivity.handlePostedTask(((AutoPreviewActivity)this.target));
                return;
            }
            // Every mode other than 0, 1 and 2 lands here, so such a mode paired with a target of
            // another class throws ClassCastException.
            default: {
                AutoSynthesisActivity.handlePostedTask(((AutoSynthesisActivity)this.target));
            }
        }
    }
}
