/*
 * Runnable that defers one call on an AIHandleFragment, chosen by kind: 0 runs the fragment's
 * pending task, 1 runs its queued task, and any other value shows its loading view.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.ai.AIHandleFragment;

public final class AIHandleTask implements Runnable {
    public final int kind;
    public final AIHandleFragment fragment;

    public AIHandleTask(AIHandleFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // kind is final, so each instance performs the same one of these three calls every time it
        // runs; negative values also fall to the default and show the loading view.
        switch (kind) {
            case 0:
                AIHandleFragment.runPendingTask(this.fragment);
                return;
            case 1:
                AIHandleFragment.runQueuedTask(this.fragment);
                return;
            case 2 :
                int i = AIHandleFragment.ACTION_ADD_BLOCKING_STICKER_REQUEST_CODE;
                this.fragment.showLoadingView();
                return;
            default :
                int j = AIHandleFragment.ACTION_ADD_BLOCKING_STICKER_REQUEST_CODE;
                this.fragment.showLoadingView();
                return;
        }
    }
}
