/*
 * Dispatches one of two fragment callbacks when run, chosen by the kind passed to the constructor.
 */
package com.huawei.hms.videoeditor.ui.moment.fragment;

// runs the fragment callback selected by kind
public final class FragmentCallbackRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public FragmentCallbackRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MomentPhotoPreviewFragment.PlayCallback)this.target).runPlayFinishedUi();
                return;
            // Every kind other than 0 ends up here, so the target must then be a
            // TemplateSelectionFragment.GenerateCallback or the cast throws ClassCastException.
            default:
                ((TemplateSelectionFragment.GenerateCallback)this.target).showGenerateErrorToast();
                return;
        }
    }
}
