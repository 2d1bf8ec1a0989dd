package com.huawei.hms.ml.mediacreative.model.fragment.main;

/**
 * Runs a deferred task on either a download callback (mode 0) or a clip fragment (any other mode).
 */
public final class FragmentDispatchRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public FragmentDispatchRunnable(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // The target must match the mode. Mode 0 needs a MineDownloadCallback, and any other mode
        // needs a ClipFragment, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                MineFragment.MineDownloadCallback.runDownloadCallback((MineFragment.MineDownloadCallback) this.target);
                return;
            default:
                ClipFragment.runClipTask((ClipFragment) this.target);
                return;
        }
    }
}
