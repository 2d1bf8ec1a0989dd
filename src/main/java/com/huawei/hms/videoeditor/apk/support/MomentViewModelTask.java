/*
 * Runnable that sets a MomentViewModel's play state to failed or finished, according to the kind
 * passed as taskId.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;

public final class MomentViewModelTask implements Runnable {
    public final int kind;
    public final MomentViewModel model;

    public MomentViewModelTask(MomentViewModel model, int taskId) {
        this.kind = taskId;
        this.model = model;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MomentViewModel.setPlayStateFailed(this.model);
                return;
            // Any kind other than 0 reports the finished state.
            default:
                MomentViewModel.setPlayStateFinished(this.model);
                return;
        }
    }
}
