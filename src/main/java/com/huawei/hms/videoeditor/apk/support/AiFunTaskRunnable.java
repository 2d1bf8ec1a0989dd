package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;

/**
 * Runnable whose id picks the AI-function job run on the fragment: 0, 2 and 4 finish removing the face smile, stereo
 * album and motion photo effects, 1 stops the dynamic ghost, 3 shows the loading view, 5 reports the interrupted
 * stereo album.
 */
public final class AiFunTaskRunnable implements Runnable {
    public final int type;

    public final Object target;

    public AiFunTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                AiFunFragment.invokeOnFaceSmileEffectRemoved((AiFunFragment) this.target);
                return;
            case 1:
                AiFunFragment.invokeStopDynamicGhostEffect((AiFunFragment) this.target);
                return;
            case 2:
                AiFunFragment.invokeOnStereoAlbumEffectRemoved((AiFunFragment) this.target);
                return;
            case 3:
                AiFunFragment.invokeShowLoadingViewIfIdle((AiFunFragment) this.target);
                return;
            case 4:
                AiFunFragment.invokeOnMotionPhotoEffectRemoved((AiFunFragment) this.target);
                return;
            case 5:
                AiFunFragment.invokeShowStereoAlbumInterruptToast((AiFunFragment) this.target);
                return;
        }
    }
}
