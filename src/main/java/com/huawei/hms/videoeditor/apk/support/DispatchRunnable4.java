/*
 * Runnable that defers one action on a stored target, chosen by caseId: 8 calls
 * SearchTutorialActivity.finishLoadMore and 9 calls ClipRenameDialog.focusNameAndShowKeyboard.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog;

public final class DispatchRunnable4 implements Runnable {
    /**
     * Only 8 and 9 have an effect; any other value makes run do nothing, and the target must match
     * the type its case casts to.
     */
    public final int caseId;
    public final Object target;

    public DispatchRunnable4(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void run() {
        // caseId selects which action runs on the target object
        switch (this.caseId) {
            case 8:
                SearchTutorialActivity.finishLoadMore((SearchTutorialActivity) this.target);
                return;
            case 9:
                ClipRenameDialog.focusNameAndShowKeyboard((ClipRenameDialog) this.target);
                return;
        }
    }
}
