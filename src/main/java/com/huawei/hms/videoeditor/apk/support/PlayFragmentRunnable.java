/*
 * Runnable that calls one of two static fragment updates chosen by kind: runPostedUpdate for 0 and
 * runPostedRefresh for any other value.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;

public final class PlayFragmentRunnable implements Runnable {
    public final int kind;
    public final VideoClipsPlayFragment fragment;

    /**
     * The fragment is held strongly until this runnable is released.
     */
    public PlayFragmentRunnable(VideoClipsPlayFragment videoClipsPlayFragment, int kind) {
        this.kind = kind;
        this.fragment = videoClipsPlayFragment;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VideoClipsPlayFragment.runPostedUpdate(this.fragment);
                return;
            default:
                VideoClipsPlayFragment.runPostedRefresh(this.fragment);
                return;
        }
    }
}
