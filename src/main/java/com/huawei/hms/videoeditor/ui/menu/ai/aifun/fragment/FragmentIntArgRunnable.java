package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Delivers a callback with an int argument (error code or progress) on the UI thread.
 */
public final class FragmentIntArgRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;
    /**
     * Holds an error code for AiFunFragment.StereoAlbumDetectCallback and a progress value for AiFunFragment.WaterWalkDetectCallback.
     */
    public final int errorCode;

    public FragmentIntArgRunnable(Object target, int errorCode, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
        this.errorCode = errorCode;
    }

    @Override
    public final void run() {
        // Code 0 delivers an error to AiFunFragment.StereoAlbumDetectCallback. Any other code delivers progress to
        // AiFunFragment.WaterWalkDetectCallback.
        switch (actionCode) {
            case 0:
                AiFunFragment.StereoAlbumDetectCallback.dispatchOnError((AiFunFragment.StereoAlbumDetectCallback)fragmentRef, errorCode);
                break;
            default:
                AiFunFragment.WaterWalkDetectCallback.dispatchOnProgress((AiFunFragment.WaterWalkDetectCallback)fragmentRef, errorCode);
        }
    }
}
