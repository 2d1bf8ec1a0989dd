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
        // AiFunFragment.OilPaintingInitCallback, so a mismatched target throws ClassCastException.
        switch (actionCode) {
            case 0:
                AiFunFragment.invokeStopWaterWalkOnReset((AiFunFragment)fragmentRef);
                break;
            case 1:
                AiFunFragment.invokeRefreshAiFunMenu((AiFunFragment)fragmentRef);
                break;
            case 2:
                AiFunFragment.invokeResetAIFunShow((AiFunFragment)fragmentRef);
                break;
            case 3:
                AiFunFragment.invokeFinishFaceSmileProgress((AiFunFragment)fragmentRef);
                break;
            case 4:
                AiFunFragment.invokeLoadOilPaintingCacheAndFinish((AiFunFragment)fragmentRef);
                break;
            case 5:
                AiFunFragment.invokeOnDynamicGhostEffectRemoved((AiFunFragment)fragmentRef);
                break;
            case 6:
                AiFunFragment.invokeRefreshTrackAndMenu((AiFunFragment)fragmentRef);
                break;
            // AiFunFragment.OilPaintingInitCallback posts code 7 to reach this branch.
            default:
                AiFunFragment.OilPaintingInitCallback.dispatchOnError((AiFunFragment.OilPaintingInitCallback)fragmentRef);
        }
    }
}
