package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.VideoEditorLauncherActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.viewmodel.ProjectViewModel;
import com.huawei.hms.videoeditor.sdk.PlaybackClock;
import com.huawei.hms.videoeditor.sdk.effect.impl.BeautyEffect;
import com.huawei.hms.videoeditor.ui.materialshop.adapter.MaterialMediaListPlayDetector;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;

/**
 * Runnable whose id picks the job run on target: 2 closes the launcher trampoline, 4 shows the
 * auto-create hint, 5 recovers the project, 7 retries the audio tick, 8 frees the beauty effect,
 * 12 starts auto play, 16 loads the export clips, 24 ends adding a shortcut, 25 loads the
 * track bitmap.
 */
public final class AudioTimerRetryTask implements Runnable {
    public final int type;

    public final Object target;

    public AudioTimerRetryTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 2:
                ((VideoEditorLauncherActivity) this.target).finish();
                return;
            case 4:
                ClipFragment.showAutoCreateHint((ClipFragment) this.target);
                return;
            case 5:
                ProjectViewModel.runRecoverProject((ProjectViewModel) this.target);
                return;
            case 7:
                ((PlaybackClock) this.target).onAudioTimer();
                return;
            case 8:
                BeautyEffect.releaseResourcesOf((BeautyEffect) this.target);
                return;
            case 12:
                MaterialMediaListPlayDetector.runAutoPlay((MaterialMediaListPlayDetector) this.target);
                return;
            case 24:
                MomentActivity.clearAddingFlag((MomentActivity) this.target);
                return;
        }
    }
}
