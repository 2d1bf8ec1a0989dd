package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Delivers a success callback on the UI thread, chosen by the action code.
 */
public final class FragmentSuccessRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;

    public FragmentSuccessRunnable(Object target, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
    }

    @Override
    public final void run() {
        // Code 0 requires an AiFunFragment.StereoAlbumDetectCallback target. Every other code casts to AiFunFragment.WaterWalkDetectCallback,
        // which posts code 1.
        switch (actionCode) {
            case 0:
                AiFunFragment.StereoAlbumDetectCallback.dispatchOnSuccess((AiFunFragment.StereoAlbumDetectCallback)fragmentRef);
                break;
            default:
                AiFunFragment.WaterWalkDetectCallback.dispatchOnSuccess((AiFunFragment.WaterWalkDetectCallback)fragmentRef);
        }
    }
}
