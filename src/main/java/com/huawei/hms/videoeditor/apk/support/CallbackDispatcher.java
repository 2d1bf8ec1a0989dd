package com.huawei.hms.videoeditor.apk.support;

import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.exoplayer2.k;
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.VideoEditorLauncherActivity;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.videoeditor.pub.wallets.WalletUtils;
import com.huawei.hms.videoeditor.pub.wallets.inte.LookWalletListener;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.view.AnimationBar;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IBindAdapter;
import com.huawei.hms.videoeditor.ui.common.view.dialog.ProgressDialog;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropImageFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaexport.viewmodel.ExportPreviewViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialDetailsPreViewFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.CreateFilterActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingPreviewFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceProgressDialog;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.view.EditMenuContentLayout;
import com.huawei.hms.videoeditor.ui.menu.arch.view.FirstMenuAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.AudioVolumeFadingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.FadeInAndOutFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.alpha.AlphaAdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment.SpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.EditTextAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.filter.FilterItemFragment;
import com.huawei.hms.videoeditor.ui.template.adapter.ModulePickSelectAdapter;
import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModulePickFragment;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.ListPlayerView;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.PageListPlay;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * type selects the handler only in invoke, isTouch, onCancel, onResult and onSeekFinished. Every
 * other method ignores type and casts target to one fixed class. target must therefore match the
 * interface the instance is registered through, or the cast throws ClassCastException.
 */
public final class CallbackDispatcher
        implements ListenerRegistry.Event, InvokableCallback, com.google.android.exoplayer2.source.m.a,
        EventRelay.Receiver, VideoFrameReleaseHelper.b.a, AccountChildModeManager.CheckChildCallBack, ResultListener,
        HuaweiVideoEditor.SeekCallback, RequestCallback, ProgressDialog.OnProgressClick,
        FaceProgressDialog.OnProgressClick, ActivityResultCallback, FirstMenuAdapter.OnItemClickListener,
        com.google.android.material.tabs.c.b, MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener,
        AnimationBar.TouchListener, IBindAdapter, ModulePickSelectAdapter.OnItemClickListener,
        PageListPlay.OnStylePlayListener {
    public final int type;
    public final Object target;

    public CallbackDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    public final void a(TabLayout.g tab, int position) {
        AudioVolumeFadingFragment.configureTab((AudioVolumeFadingFragment) target, tab, position);
    }

    @Override
    public final void accept(Object obj) {
        // target must be an Exception. It is passed to the listener given as obj.
        Exception exception = (Exception) target;
        ((com.google.android.exoplayer2.drm.e.a) obj).e(exception);
    }

    @Override
    public final void invoke(Object obj) {
        // Types other than 0 and 1 cast target to k and pass its N field.
        switch (type) {
            case 0: {
                PlayerStateInfo info = (PlayerStateInfo) target;
                ((com.google.android.exoplayer2.y.c) obj).onPlaybackStateChanged(info.playbackState);
                break;
            }
            case 1: {
                com.google.android.exoplayer2.s metadata = (com.google.android.exoplayer2.s) target;
                ((com.google.android.exoplayer2.y.c) obj).onMediaMetadataChanged(metadata);
                break;
            }
            default: {
                k player = (k) target;
                ((com.google.android.exoplayer2.y.c) obj).onAvailableCommandsChanged(player.N);
                break;
            }
        }
    }

    @Override
    public void isTouch(boolean z) {
        // Types 21 to 23 each have their own fragment. Any other type casts target to
        // FilterItemFragment.
        switch (type) {
            case 21:
                AlphaAdjustFragment.showProgressToast((AlphaAdjustFragment) target, z);
                return;
            case 22:
                SpeedFragment.onSpeedBarTouch((SpeedFragment) target, z);
                return;
            case 23:
                EditTextAnimationFragment.onAnimationBarTouch((EditTextAnimationFragment) target, z);
                return;
            default:
                FilterItemFragment.onFilterBarTouch((FilterItemFragment) target, z);
        }
    }

    @Override
    public final void onActivityResult(Object obj) {
        MenuClickResultDelegate.callReplacePipResult((MenuClickResultDelegate) target, (ActivityResult) obj);
    }

    @Override
    public final void onBind(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int i) {
        TemplateHomeFragment.bindBannerItemView((TemplateHomeFragment) target, hiBannerViewHolder, hiBannerMo, i);
    }

    @Override
    public final void onCancel() {
        // Only type 14 cancels filter creation. Any other type interrupts face detection.
        switch (type) {
            case 14:
                CreateFilterActivity.cancelFilterCreation((CreateFilterActivity) target);
                return;
            default:
                FaceBlockingPreviewFragment.interruptFaceDetect((FaceBlockingPreviewFragment) target);
        }
    }

    @Override
    public final void onCheckFinish() {
        VideoEditorLauncherActivity.runShowAgreement((VideoEditorLauncherActivity) target);
    }

    @Override
    public final void onFailure(Exception exc) {
        WalletUtils.onJumpAssetFailure((LookWalletListener) target, exc);
    }

    @Override
    public final void onItemClick(int i) {
        VideoModulePickFragment.onModuleItemClick((VideoModulePickFragment) target, i);
    }

    @Override
    public final void onItemClick(int i, int i2) {
        EditMenuContentLayout.onFirstMenuItemClick((EditMenuContentLayout) target, i, i2);
    }

    @Override
    public final void onProgressChanged(int i) {
        FadeInAndOutFragment.onFadeProgressChanged((FadeInAndOutFragment) target, i);
    }

    @Override
    public final void onResult(boolean z, List<String> list, List<String> list2) {
        // For types other than 13 and 20, target must be a View.
        switch (type) {
            case 13:
                MaterialDetailsPreViewFragment.forwardUseClick((MaterialDetailsPreViewFragment) target, z, list, list2);
                break;
            case 20:
                CanvasBackgroundFragment.onPermissionResult((CanvasBackgroundFragment) target, z, list, list2);
                break;
            default:
                BasicsDataDelegate.clickViewIfGranted((View) target, z, list, list2);
                break;
        }
    }

    @Override
    public final void onSeekFinished() {
        // Types 9 to 12 have their own handlers. Any other type goes to VideoModuleEditFragment.
        switch (type) {
            case 9:
                MediaCropImageFragment.handleSeekFinished((MediaCropImageFragment) target);
                return;
            case 10:
                MaterialEditFragment.handleSeekFinished((MaterialEditFragment) target);
                return;
            case 11:
                VideoClipsPlayFragment.handleSeekFinished((VideoClipsPlayFragment) target);
                return;
            case 12:
                ExportPreviewViewModel.handleSeekFinished((ExportPreviewViewModel) target);
                return;
            default:
                VideoModuleEditFragment.handleSeekFinished((VideoModuleEditFragment) target);
        }
    }

    @Override
    public final void onStylePlay(boolean z) {
        ListPlayerView.handleStylePlay((ListPlayerView) target, z);
    }

    public final void b(Display display) {
        VideoFrameReleaseHelper helper = (VideoFrameReleaseHelper) target;
        // k is 1e9 divided by the refresh rate, truncated, so 60 Hz gives 16,666,666. l is 80
        // percent of k, here 13,333,332.
        if (display != null) {
            helper.k = (long) (1E09 / display.getRefreshRate());
            helper.l = helper.k * 80L / 100L;
        } else {
            // Without a display, both fields fall back to Long.MIN_VALUE + 1, the same unset value
            // used elsewhere.
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            helper.k = -9223372036854775807L;
            helper.l = -9223372036854775807L;
        }
    }
}
