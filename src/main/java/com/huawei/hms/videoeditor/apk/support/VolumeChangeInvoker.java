/*
 * Carries a fixed volume and mute flag and delivers the same pair to each object passed to invoke,
 * through its onDeviceVolumeChanged method.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class VolumeChangeInvoker implements EventListenerSet.TaskCallback {
    public final int volume;
    public final boolean muted;

    public VolumeChangeInvoker(int volume, boolean muted) {
        this.volume = volume;
        this.muted = muted;
    }

    /**
     * The argument must match the type named in the cast, otherwise invoke throws
     * ClassCastException.
     */
    @Override
    public void invoke(Object what) {
        int volume = this.volume;
        boolean muted = this.muted;
        ((com.google.android.exoplayer2.y.c) what).onDeviceVolumeChanged(volume, muted);
    }
}
