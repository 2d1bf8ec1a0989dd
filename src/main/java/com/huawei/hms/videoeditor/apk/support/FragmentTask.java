/*
 * Runnable that calls one of five static AiFunFragment helpers on a stored fragment, chosen by
 * index when run.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;

public final class FragmentTask implements Runnable {
    public final AiFunFragment fragment;
    public final int index;

    public FragmentTask(AiFunFragment fragment, int index) {
        this.index=index;
        this.fragment =fragment;;
    }

    @Override
    public final void run() {
        // Indexes 0 to 3 each pick a fixed helper; any other value, negatives included, runs
        // invokeRequestMotionPhotoLimit.
        switch (this.index) {
            case 0:
                AiFunFragment.invokeOnLiveSelectedDataChanged(this.fragment);
                return;
            case 1:
                AiFunFragment.invokeShowOilPaintingInterruptToast(this.fragment);
                return;
            case 2:
                AiFunFragment.invokeStopDynamicGhostEffect(this.fragment);
                return;
            case 3:
                AiFunFragment.invokeResetAIFunShow(this.fragment);
                return;
            default:
                AiFunFragment.invokeRequestMotionPhotoLimit(this.fragment);
                return;
        }
    }
}
