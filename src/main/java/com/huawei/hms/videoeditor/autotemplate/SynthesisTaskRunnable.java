/*
 * Defers one static call until run. The stored mode picks either
 * PlayStateSeekBarListener.handleTask or AutoPreviewActivity.runEditorPostProcessing, and the
 * stored target is the argument.
 */
package com.huawei.hms.videoeditor.autotemplate;

/**
 * Mode 0 needs a PlayStateSeekBarListener target. Any other mode needs AutoPreviewActivity, else
 * run throws ClassCastException.
 */
public final class SynthesisTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;

    /**
     * The constructor stores its arguments without checks, so a wrong target shows up only when
     * run executes. A null target passes the cast and reaches the handler as null.
     */
    public SynthesisTaskRunnable(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                PlayStateSeekBarListener.handleTask(((PlayStateSeekBarListener)this.target));
                return;
            }
            default: {
                AutoPreviewActivity.runEditorPostProcessing(((AutoPreviewActivity)this.target));
            }
        }
    }
}
