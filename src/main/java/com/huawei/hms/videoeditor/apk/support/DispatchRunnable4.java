package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;
import android.media.MediaMuxer;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.huawei.hms.ml.mediacreative.LauncherActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipRenameDialog;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.videoeditor.commonutils.ExitAppUtil;
import com.huawei.hms.videoeditor.sdk.effect.impl.VideoStabilizationEffect;
import com.huawei.hms.videoeditor.sdk.engine.audio.AudioEncodeEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderThread;
import com.huawei.hms.videoeditor.sdk.engine.video.mediacodec.VideoReverser;
import com.huawei.hms.videoeditor.sdk.render.RecorderEngine;
import com.huawei.hms.videoeditor.sdk.render.TrackHelper;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.view.tab.TabTopLayout;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialSearchFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.TemplateCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.view.ItemVideoRegulatorView;
import com.huawei.hms.videoeditor.ui.mediapick.activity.MediaPreviewActivity;
import com.huawei.hms.videoeditor.ui.mediapick.preview.PreviewListPlayDetector;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.ExclusiveFilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextStyleFragment;

import java.util.concurrent.CountDownLatch;

/**
 * Runs one of several unrelated actions on a single target. The case id given at construction
 * picks the action, so one class serves many posted callbacks.
 */
public final class DispatchRunnable4 implements Runnable {
    public final int caseId;
    public final Object target;

    /**
     * The target must have the type that the chosen case casts it to, or run throws
     * ClassCastException. Cases that call a method on the target directly, such as 0, 2, 5, 6 and
     * 21, throw NullPointerException when it is null.
     */
    public DispatchRunnable4(Object obj, int i) {
        this.caseId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        // caseId selects which action runs on the target object
        switch (this.caseId) {
            case 0:
                ((Toolbar) this.target).invalidateMenu();
                return;
            case 1:
                ContentLoadingProgressBar.d((ContentLoadingProgressBar) this.target);
                return;
            case 2:
                com.google.android.exoplayer2.drm.b.e reference = (com.google.android.exoplayer2.drm.b.e) this.target;
                // The flag is checked first and set to true only after the removal, so running
                // this task again for the same target does nothing. The session call is skipped
                // when the session is null, but the removal still happens.
                if (!reference.d) {
                    com.google.android.exoplayer2.drm.d session = reference.c;
                    if (session != null) {
                        session.b(reference.b);
                    }
                    reference.this$0.n.remove(reference);
                    reference.d = true;
                    return;
                }
                return;
            case 3:
                DashMediaSource dashMediaSource = (DashMediaSource) this.target;
                int i = DashMediaSource.P;
                dashMediaSource.D();
                return;
            case 4:
                PlayerControlView playerControlView = (PlayerControlView) this.target;
                int i2 = PlayerControlView.g0;
                playerControlView.o();
                return;
            case 5:
                AnimationScheduler scheduler = (AnimationScheduler) this.target;
                // The animator starts at once, and the delayed task is scheduled for 2000 ms, or
                // two seconds, after this run.
                scheduler.animator.start();
                scheduler.scheduleDelayed(scheduler.delayedTask, 2000L);
                return;
            case 6:
                ((LauncherActivity) this.target).finish();
                return;
            case 7:
                CreatorVideoFragment.runPosted((CreatorVideoFragment) this.target);
                return;
            case 8:
                SearchTutorialActivity.runPosted((SearchTutorialActivity) this.target);
                return;
            case 9:
                ClipRenameDialog.runPosted((ClipRenameDialog) this.target);
                return;
            case 10:
                AccountChildModeManager.notifyCheckChild((AccountChildModeManager.CheckChildCallBack) this.target);
                return;
            case 11:
                ExitAppUtil.doExit((Context) this.target);
                return;
            case 12:
                VideoStabilizationEffect.runPosted((VideoStabilizationEffect) this.target);
                return;
            case 13:
                AudioEncodeEngine.runPosted((AudioEncodeEngine) this.target);
                return;
            case 14:
                // Here the target is the CountDownLatch itself rather than an object that owns
                // one.
                RenderThread.RenderHandler.countDownLatch((CountDownLatch) this.target);
                return;
            case 15:
                VideoReverser.runReverse((VideoReverser) this.target);
                return;
            case 16:
                // Here the target is the MediaMuxer itself rather than the engine that uses it.
                RecorderEngine.releaseMuxer((MediaMuxer) this.target);
                return;
            case 17:
                TrackHelper.runPosted((TrackHelper) this.target);
                return;
            case 18:
                MediaDataDownSampleManager.runPosted((MediaDataDownSampleManager) this.target);
                return;
            case 19:
                TabTopLayout.runPosted((TabTopLayout) this.target);
                return;
            case 20:
                MaterialSearchFragment.runPosted((MaterialSearchFragment) this.target);
                return;
            case 21:
                ((TemplateCropVideoFragment) this.target).initCropView();
                return;
            case 22:
                ItemVideoRegulatorView.runPosted((ItemVideoRegulatorView) this.target);
                return;
            case 23:
                MediaPreviewActivity.runPosted((MediaPreviewActivity) this.target);
                return;
            case 24:
                PreviewListPlayDetector.runPosted((PreviewListPlayDetector) this.target);
                return;
            case 25:
                ExclusiveFilterPanelFragment.runPosted((ExclusiveFilterPanelFragment) this.target);
                return;
            case 26:
                MenuClickFragmentDelegate.runPosted((MenuClickFragmentDelegate) this.target);
                return;
            case 27:
                StickerPanelFragment.runPosted((StickerPanelFragment) this.target);
                return;
            case 28:
                EditPanelFragment.runPosted((EditPanelFragment) this.target);
                return;
            // Any case id not listed above, including negative values and 29 or more, falls
            // through to this branch. An unknown id therefore still casts the target to
            // EditTextStyleFragment.
            default:
                EditTextStyleFragment.runPosted((EditTextStyleFragment) this.target);
                return;
        }
    }
}
