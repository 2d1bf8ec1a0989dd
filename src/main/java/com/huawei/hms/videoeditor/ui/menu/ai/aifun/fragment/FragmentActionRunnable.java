package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Runs one of several UI-thread actions on the target, chosen by the action code.
 */
public final class FragmentActionRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;

    public FragmentActionRunnable(Object target, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
    }

    @Override
    public final void run() {
        // Codes 0 to 5 cast the target to AiFunFragment. Any other code casts it to
        // AiFunFragment.WaterWalkInitCallback, so a mismatched target throws ClassCastException.
        switch (actionCode) {
            case 0:
                AiFunFragment.invokeRunMotionPhotoEffect((AiFunFragment)fragmentRef);
                break;
            case 1:
                AiFunFragment.invokeStopOilPaintingTask((AiFunFragment)fragmentRef);
                break;
            case 2:
                AiFunFragment.invokeOnMainLaneAssetChanged((AiFunFragment)fragmentRef);
                break;
            case 3:
                AiFunFragment.invokeStartWaterWalkIfAbsent((AiFunFragment)fragmentRef);
                break;
            case 4:
                AiFunFragment.invokeFinishStereoAlbumProgress((AiFunFragment)fragmentRef);
                break;
            case 5:
                AiFunFragment.invokeFinishMotionPhotoProgress((AiFunFragment)fragmentRef);
                break;
            // AiFunFragment.WaterWalkInitCallback posts code 6 to reach this branch.
            default:
                AiFunFragment.WaterWalkInitCallback.dispatchOnError((AiFunFragment.WaterWalkInitCallback)fragmentRef);
        }
    }
}
