/*
 * Wraps one of two deferred callbacks as a Runnable. Type 0 casts the target to the preview
 * fragment's callback and forwards play finished; any other type casts it to the root fragment's
 * callback and runs its posted task.
 */
package com.huawei.hms.videoeditor.ui.mediapick.fragment;

public final class FragmentDispatchRunnable implements Runnable {

    public final int type;

    public final Object target;

    public FragmentDispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run(){
        // The target must match the type, or the cast throws ClassCastException when this runs.
        switch (type) {
            case 0:
                MaterialDetailsPreViewFragment.AnonymousClass3 matDetailsFrg = (MaterialDetailsPreViewFragment.AnonymousClass3) target;
                matDetailsFrg.forwardPlayFinished();
                break;

            default:
                MediaPickRootFragment.AnonymousClass3 mediaPickRootFrg = (MediaPickRootFragment.AnonymousClass3) target;
                mediaPickRootFrg.runPostedTask();
                break;
        }
    }
}
