/*
 * Wraps a target object and a case number in a Runnable, so that running it forwards the target to
 * the matching runPostedTask method.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

public final class SwitchRunnable implements Runnable {
    public final int caseId;
    public final Object target;

    public SwitchRunnable(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0:
                TemplateSelectionFragment$2.runPostedTask((TemplateSelectionFragment$2) this.target);
                return;
            // Every caseId other than 0 lands here, so the target must then be a
            // TemplateSelectionFragment or the cast fails.
            default:
                TemplateSelectionFragment.runPostedTask((TemplateSelectionFragment) this.target);
                return;
        }
    }
}
