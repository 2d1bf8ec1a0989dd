/*
 * Forwards audio point selections and timeline scroll changes to static handlers on a
 * FootPrintingFragment, so one object can be registered with both the audio track view and the
 * lane scroll view.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;
import com.huawei.hms.videoeditor.ui.track.view.childlane.AudioTrackView;

public final class FootPrintingListener implements AudioTrackView.OnSelectAudioPointListener,
        LaneScrollView.ScrollViewListener {
    public final FootPrintingFragment fragment;

    public FootPrintingListener(FootPrintingFragment footPrintingFragment) {
        this.fragment = footPrintingFragment;
    }

    @Override
    public final void onAudioPointSelected(float f) {
        FootPrintingFragment.handleAudioPointSelected(this.fragment, f);
    }

    @Override
    public final void onScrollChanged(int i, boolean z, boolean z2) {
        // The scroll position and both flags are passed through unchanged.
        FootPrintingFragment.handleScrollChanged(this.fragment, i, z, z2);
    }
}
