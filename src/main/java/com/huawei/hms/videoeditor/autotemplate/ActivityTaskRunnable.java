/*
 * Wraps one of two deferred calls as a Runnable. Each constructor fixes the mode and the target,
 * and run uses the mode to pick a static handler that receives the stored index and target.
 */
package com.huawei.hms.videoeditor.autotemplate;

import android.app.Activity;

public final class ActivityTaskRunnable implements Runnable {
    public final int mode;
    public final int index;
    public final Object target;

    public ActivityTaskRunnable(AutoSynthesisActivity$8 target, int index) {
        super();
        // Mode 1 sends run to the default branch, AutoSynthesisActivity$8.handleIndex, with the
        // target and index stored here.
        this.mode = 1;
        this.target = target;
        this.index = index;
    }

    public ActivityTaskRunnable(int index, Activity target) {
        super();
        this.mode = 0;
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                // The cast holds because only the constructor that takes an Activity sets mode 0.
                AiModelManager$1.notifyActivity(this.index, ((Activity)this.target));
                return;
            }
            default: {
                AutoSynthesisActivity$8.handleIndex(((AutoSynthesisActivity$8)this.target), this.index);
            }
        }
    }
}
