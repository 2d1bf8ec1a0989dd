/*
 * Deferred listener call used with EventListenerSet; kind chooses the callback.
 */
package com.huawei.hms.videoeditor.apk.support;

public final class EventInvoker implements EventListenerSet.TaskCallback {
    public final int index;
    public final int kind;
    public final Object source;

    @Override // com.huawei.hms.videoeditor.apk.support.EventListenerSet.TaskCallback
    public final void invoke(Object obj) {
        // Kind 0 requires source to be a PlaybackState and passes its timeline with index; any
        // other kind ignores both and calls onPlaybackEvent.
        switch (this.kind) {
            case 0:
                ((com.google.android.exoplayer2.y.c) obj).onTimelineChanged(((PlaybackState) this.source).timeline, this.index);
                return;
            default:
                ((PlaybackEventListener) obj).onPlaybackEvent();
                return;
        }
    }

    public EventInvoker(Object obj, int i, int i2) {
        this.kind = i2;
        this.source = obj;
        this.index = i;
    }
}
