/*
 * Captures a load error with its event data, media data and cancel flag when constructed. When
 * run, it passes them to the listener's r method together with the dispatcher's a and b values.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.source.j;

import java.io.IOException;

/**
 * Delivers a load error with its event data to the listener.
 */
public final class LoadErrorRunnable implements Runnable {
    public final LoadEventData loadEventInfo;
    public final LoadMediaData mediaLoadData;
    public final IOException error;
    public final boolean wasCanceled;
    public final j.a eventDispatcher;
    public final j mediaSource;

    public LoadErrorRunnable(j.a eventDispatcher, j mediaSource, LoadEventData loadEventInfo, LoadMediaData mediaLoadData, IOException error, boolean wasCanceled) {
        this.eventDispatcher = eventDispatcher;
        this.mediaSource = mediaSource;
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        this.error = error;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public final void run() {
        // All fields are final, so copying them into locals only shortens the call below.
        j.a dispatcher = this.eventDispatcher;
        j listener = this.mediaSource;
        LoadEventData eventInfo = this.loadEventInfo;
        LoadMediaData loadData = this.mediaLoadData;
        IOException exception = this.error;
        boolean canceled = this.wasCanceled;
        // The dispatcher's a and b are read when run executes, not when this runnable was built.
        listener.r(dispatcher.a, dispatcher.b, eventInfo, loadData, exception, canceled);
    }
}
