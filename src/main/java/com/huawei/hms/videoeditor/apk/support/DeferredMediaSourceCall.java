/*
 * Runnable that defers one listener call. run passes the stored dispatcher's fields a and b, with
 * the stored load event and media data, to the listener's D method.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.source.j;

public final class DeferredMediaSourceCall implements Runnable {

    public final j.a eventDispatcher;

    public final LoadMediaData mediaLoadData;

    public final j listener;

    public final LoadEventData loadEventData;

    public DeferredMediaSourceCall(j.a eventDispatcher, j listener, LoadEventData loadEventData, LoadMediaData mediaLoadData) {
        this.eventDispatcher = eventDispatcher;
        this.listener = listener;
        this.loadEventData = loadEventData;
        this.mediaLoadData = mediaLoadData;
    }

    /**
     * The dispatcher's fields are read when run executes, not when the task is built.
     */
    public final void run() {
        j.a dispatcher = this.eventDispatcher;
        this.listener.D(dispatcher.a, dispatcher.b, this.loadEventData, this.mediaLoadData);
    }
}
