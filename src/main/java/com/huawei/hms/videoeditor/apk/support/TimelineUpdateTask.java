/*
 * Bundles an editor, clock listener, timeline and duration so that one audio-frame step can be
 * queued as a Runnable. run passes them to HuaweiVideoEditor.runAudioFrame together with the fixed
 * value 40L.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

public final class TimelineUpdateTask implements Runnable {
    public final HuaweiVideoEditor editor;
    public final com.huawei.hms.videoeditor.sdk.PlaybackClock.ClockListener engine;
    public final long duration;
    public final HVETimeLine timeline;

    public TimelineUpdateTask(HuaweiVideoEditor editor, com.huawei.hms.videoeditor.sdk.PlaybackClock.ClockListener engine, HVETimeLine timeline, long duration) {
        this.editor = editor;
        this.engine = engine;
        this.timeline = timeline;
        this.duration = duration;
    }

    @Override
    public void run() {
        HuaweiVideoEditor.runAudioFrame(this.editor, this.engine, this.timeline, 40L, this.duration);
    }
}
