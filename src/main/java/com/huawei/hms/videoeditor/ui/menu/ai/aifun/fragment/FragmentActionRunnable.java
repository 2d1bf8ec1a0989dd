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
        // AiFunFragment$3, so a mismatched target throws ClassCastException.
        switch (actionCode) {
            case 0:
                AiFunFragment.runMotionPhotoEffect((AiFunFragment)fragmentRef);
                break;
            case 1:
                AiFunFragment.stopOilPaintingTask((AiFunFragment)fragmentRef);
                break;
            case 2:
                AiFunFragment.onMainLaneAssetChanged((AiFunFragment)fragmentRef);
                break;
            case 3:
                AiFunFragment.startWaterWalkIfAbsent((AiFunFragment)fragmentRef);
                break;
            case 4:
                AiFunFragment.finishStereoAlbumProgress((AiFunFragment)fragmentRef);
                break;
            case 5:
                AiFunFragment.finishMotionPhotoProgress((AiFunFragment)fragmentRef);
                break;
            // AiFunFragment$3 posts code 6 to reach this branch.
            default:
                AiFunFragment$3.dispatchOnError((AiFunFragment$3)fragmentRef);
        }
    }
}
