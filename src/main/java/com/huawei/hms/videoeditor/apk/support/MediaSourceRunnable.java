/*
 * Captures a j.a value, a j instance and two load-data objects so that a later run can call y on
 * the j instance. The call receives fields a and b of the j.a value followed by both data objects.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.google.android.exoplayer2.source.j;

public final class MediaSourceRunnable implements Runnable {
    public final j.a eventInfo;

    public final j mediaSource;

    public final LoadEventData loadEventData;

    public final LoadMediaData mediaLoadData;

    public MediaSourceRunnable(j.a eventInfo, j mediaSource, LoadEventData loadEventData, LoadMediaData loadMediaData) {
        this.eventInfo = eventInfo;
        this.mediaSource = mediaSource;
        this.loadEventData = loadEventData;
        this.mediaLoadData = loadMediaData;
    }

    @Override
    public final void run() {
        j.a eventInfo = this.eventInfo;
        this.mediaSource.y(eventInfo.a, eventInfo.b, this.loadEventData, this.mediaLoadData);
    }
}
