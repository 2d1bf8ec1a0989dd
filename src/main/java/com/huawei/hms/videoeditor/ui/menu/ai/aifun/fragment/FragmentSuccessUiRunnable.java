package com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment;

/**
 * Delivers a success callback on the UI thread, chosen by the action code.
 */
public final class FragmentSuccessUiRunnable implements Runnable {
    public final int actionCode;
    public final Object fragmentRef;

    public FragmentSuccessUiRunnable(Object target, int actionCode) {
        this.actionCode = actionCode;
        this.fragmentRef = target;
    }

    @Override
    public final void run() {
        // Code 0 requires an AiFunFragment.StereoAlbumInitCallback target. Every other code casts to AiFunFragment.OilPaintingDetectCallback,
        // which posts code 1.
        switch (actionCode) {
            case 0:
                AiFunFragment.StereoAlbumInitCallback.dispatchOnSuccess((AiFunFragment.StereoAlbumInitCallback)fragmentRef);
                break;
            default:
                AiFunFragment.OilPaintingDetectCallback.dispatchOnSuccess((AiFunFragment.OilPaintingDetectCallback)fragmentRef);
        }
    }
}
