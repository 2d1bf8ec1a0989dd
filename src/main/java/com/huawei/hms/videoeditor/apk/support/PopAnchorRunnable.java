package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;

/**
 * Shows the draft action popup above its anchor, once the anchor is laid out.
 */
public final class PopAnchorRunnable implements Runnable {
    public final ClipFragment fragment;

    public final View anchor;

    public final int popWidth;

    public final int popHeight;

    public PopAnchorRunnable(ClipFragment fragment, View anchor, int popWidth, int popHeight) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.popWidth = popWidth;
        this.popHeight = popHeight;
    }

    @Override
    public void run() {
        // No extra gap: the popup's bottom edge meets the anchor's top edge.
        ClipFragment.showPopAbove(this.fragment, this.anchor, this.popWidth, this.popHeight, 0);
    }
}
