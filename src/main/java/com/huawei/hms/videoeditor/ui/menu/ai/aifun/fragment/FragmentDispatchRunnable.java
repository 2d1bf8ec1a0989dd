package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Runs one of several UI-thread actions on the target, chosen by the action code.
 */
public final class FragmentDispatchRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;

    public FragmentDispatchRunnable(Object target, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
    }

    @Override
    public final void run() {
        // Codes 0 to 6 cast the target to AiFunFragment. Any other code casts it to
        // AiFunFragment$4, so a mismatched target throws ClassCastException.
        switch (actionCode) {
            case 0:
                AiFunFragment.stopWaterWalkOnReset((AiFunFragment)fragmentRef);
                break;
            case 1:
                AiFunFragment.refreshAiFunMenuTask((AiFunFragment)fragmentRef);
                break;
            case 2:
                AiFunFragment.resetMenuState((AiFunFragment)fragmentRef);
                break;
            case 3:
                AiFunFragment.finishFaceSmileProgress((AiFunFragment)fragmentRef);
                break;
            case 4:
                AiFunFragment.loadOilPaintingCacheAndFinish((AiFunFragment)fragmentRef);
                break;
            case 5:
                AiFunFragment.onDynamicGhostEffectRemoved((AiFunFragment)fragmentRef);
                break;
            case 6:
                AiFunFragment.refreshTrackAndMenu((AiFunFragment)fragmentRef);
                break;
            // AiFunFragment$4 posts code 7 to reach this branch.
            default:
                AiFunFragment$4.dispatchOnError((AiFunFragment$4)fragmentRef);
        }
    }
}
