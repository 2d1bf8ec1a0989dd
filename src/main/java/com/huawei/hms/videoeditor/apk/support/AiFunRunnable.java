/*
 * Runs one of five static AiFunFragment callbacks on a stored fragment, chosen by the mode fixed
 * at construction, so one Runnable type can be posted for several deferred fragment actions.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;

public final class AiFunRunnable implements Runnable {
    /**
     * Picks the callback in run; it is final, so a given instance performs the same action every
     * time it runs.
     */
    public final int mode;
    public final AiFunFragment fragment;

    public AiFunRunnable(AiFunFragment paramAiFunFragment, int mode) {
        this.mode = mode;
        this.fragment = paramAiFunFragment;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 each have a callback. Any other value, including negatives, starts the
        // oil painting task.
        switch (mode) {
            case 0 -> AiFunFragment.invokeOnOilPaintingEffectRemoved(fragment);
            case 1 -> AiFunFragment.invokeHandleOilPaintingClick(fragment);
            case 2 -> AiFunFragment.invokeNotifyStereoAlbumProgressInterrupted(fragment);
            case 3 -> AiFunFragment.invokeRequestFaceSmileLimit(fragment);
            default -> AiFunFragment.invokeStartOilPaintingTask(fragment);
        }
    }
}
