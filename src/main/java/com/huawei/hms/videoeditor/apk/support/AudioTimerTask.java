/*
 * Defers one call, chosen by type, to a static helper or a method of target, so that a single
 * Runnable class can be posted for several jobs. The two-argument constructor leaves arg null, and
 * only type 8 reads arg. target and arg are cast inside run, so a type that doesn't match the
 * target's class throws ClassCastException when the task runs. A type outside the listed cases
 * does nothing.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.PlaybackClock;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.HmcVideoDecoder;

import java.util.List;

/**
 * Runnable whose id picks the job run on target: 8 deletes the given drafts, 12 refreshes the
 * tutorials list, 13 shows the "no more" footer, 16 reports a stopped play, 17 is the audio tick,
 * 18 flushes the decoder.
 */
public final class AudioTimerTask implements Runnable {
    public final int type;

    public final Object target;

    public final Object arg;

    public AudioTimerTask(Object target, int type) {
        // Delegates with arg set to null, for the jobs that need only target.
        this(target, null, type);
    }

    public AudioTimerTask(Object target, Object arg, int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 8:
                // arg is cast to a raw List here, so a task of this type must be built with the
                // three-argument constructor.
                ClipFragment.deleteProjects((ClipFragment) this.target, (List) this.arg);
                return;
            case 12:
                TutorialsPagerFragment.dispatchNotifyAdapterChanged((TutorialsPagerFragment) this.target);
                return;
            case 13:
                MessagesFragment.dispatchRefreshFooter((MessagesFragment) this.target);
                return;
            case 16:
                ((HuaweiVideoEditor.PlayCallback) this.target).onPlayStopped();
                return;
            case 17:
                ((PlaybackClock) this.target).onAudioTimer();
                return;
            case 18:
                HmcVideoDecoder.flushNative((HmcVideoDecoder) this.target);
                return;
        }
    }
}
