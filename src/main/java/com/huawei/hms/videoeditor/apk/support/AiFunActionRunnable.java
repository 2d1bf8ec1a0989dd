package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;

/**
 * Runnable whose id picks the AI-function job run on the fragment: 0 removes the selected AI effect, 1 reports the
 * interrupted dynamic ghost, 2 runs the stereo album, 3 resets the selection, 4 runs the face smile.
 */
public final class AiFunActionRunnable implements Runnable {
    public final int type;

    public final Object target;

    public AiFunActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0:
                AiFunFragment.invokeRemoveSelectedAIEffect((AiFunFragment) this.target);
                return;
            case 1:
                AiFunFragment.invokeShowDynamicGhostInterruptToast((AiFunFragment) this.target);
                return;
            case 2:
                AiFunFragment.invokeRunStereoAlbumEffect((AiFunFragment) this.target);
                return;
            case 3:
                AiFunFragment.invokeResetAIFunShow((AiFunFragment) this.target);
                return;
            case 4:
                AiFunFragment.invokeRunFaceSmileEffect((AiFunFragment) this.target);
                return;
        }
    }
}
