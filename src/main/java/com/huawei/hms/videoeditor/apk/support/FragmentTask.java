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
        int i = this.index;
        AiFunFragment fragment2 = this.fragment;
        // Indexes 0 to 3 each pick one action. Any other index requests the motion photo limit.
        switch (i) {
            case 0:
                AiFunFragment.invokeOnLiveSelectedDataChanged(fragment2);
                return;
            case 1:
                AiFunFragment.invokeShowOilPaintingInterruptToast(fragment2);
                return;
            case 2:
                AiFunFragment.invokeStopDynamicGhostEffect(fragment2);
                return;
            case 3:
                AiFunFragment.invokeResetAIFunShow(fragment2);
                return;
            default:
                AiFunFragment.invokeRequestMotionPhotoLimit(fragment2);
                return;
        }
    }
}
