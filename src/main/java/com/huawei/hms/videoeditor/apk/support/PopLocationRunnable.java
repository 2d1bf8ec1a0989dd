package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;

/**
 * Re-anchors the clip tab's draft action menu at the given list position (id 0), after layout.
 */
public final class PopLocationRunnable implements Runnable {
    public final int id;

    public final ClipFragment fragment;

    public final int position;

    public PopLocationRunnable(ClipFragment fragment, int position, int id) {
        this.id = id;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (this.id == 0) {
            ClipFragment.showPopAtPosition(this.fragment, this.position);
        }
    }
}
