package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.ai.aifun.fragment.AiFunFragment;

public final class AiFunRunnable implements Runnable {
    public final int mode;
    public final AiFunFragment fragment;

    public AiFunRunnable(AiFunFragment paramAiFunFragment, int mode) {
        this.mode = mode;
        this.fragment = paramAiFunFragment;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 each have a callback. Any other value, including negatives, runs
        // onProcessFinished.
        switch (mode) {
            case 0 -> AiFunFragment.onApplyFinished(fragment);
            case 1 -> AiFunFragment.onCancelFinished(fragment);
            case 2 -> AiFunFragment.onLoadFinished(fragment);
            case 3 -> AiFunFragment.onDownloadFinished(fragment);
            default -> AiFunFragment.onProcessFinished(fragment);
        }
    }
}
