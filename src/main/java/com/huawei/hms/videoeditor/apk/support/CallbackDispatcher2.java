package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.content.ClipData;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.util.Predicate;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.creators.CreatorViewModel;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.adapter.SideSlipRecyclerView;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.view.SpeedBar;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IBindAdapter;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.complain.activity.WebComplainActivity;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialSpaceFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.TransitionSeekBar;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateGuideActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.CreateFilterActivity;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.view.EditMenuContentLayout;
import com.huawei.hms.videoeditor.ui.menu.arch.view.MenuAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.speed.AudioSpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.FadeInAndOutFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.image.ImageDurationFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment.PicInPicMixFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlay;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayerView;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * One class serving many listener interfaces. In methods that switch on type, the code selects the
 * branch and target must be the class that branch casts to, or the cast throws ClassCastException.
 * Methods without a switch ignore type.
 */
public final class CallbackDispatcher2 implements Predicate, com.google.android.exoplayer2.m.e, EventListenerSet.TaskCallback, ResultListener, TaskResultListener, CreatorVideoAdapter.OnItemClickListener, HiRecyclerView.OnLoadMoreListener, IBindAdapter, SideSlipRecyclerView.OnRightClickListener, AIHintDialog.OnPositiveClickListener, RequestCallback, com.google.android.material.tabs.c.b, HuaweiVideoEditor.SeekCallback, InputTextFilterUtils.OnTextExceedListener, ActivityResultCallback, MenuAdapter.OnItemClickListener, SpeedBar.OnProgressChangedListener, MySeekBar.SeekBarListener, MySeekBar.OnProgressChangedListener, MySeekBar.TouchListener, TransitionSeekBar.OnProgressChangedListener, Page2ListPlay.OnStylePlayListener {
    /**
     * Codes handled here: 2 and 3 for player events, 8 load-more, 9 banner binding, 13 hint click,
     * 14 permission result, and 22, 24, 26, 27 for progress. Any other code falls to each method's
     * default branch.
     */
    public final int type;
    public final Object target;

    // Player event dispatch: the target holds the event payload, the argument is the listener.
    @Override
    public final void invoke(Object o) {
        switch (this.type) {
            case 2:
                {
                    Metadata metadata = (Metadata) this.target;
                    ((com.google.android.exoplayer2.y.c) o).onMetadata(metadata);
                    return;
                }
            case 3:
                {
                    VideoSize videoSize = (VideoSize) this.target;
                    ((com.google.android.exoplayer2.y.c) o).onVideoSizeChanged(videoSize);
                    return;
                }
            // For every type other than 2 and 3, target is unused and the argument must be a
            // PlayerEventListener.
            default:
                ((PlayerEventListener) o).onEvent();
                return;
        }
    }

    /**
     * Target comes first and the type code second.
     */
    public CallbackDispatcher2(Object o, int i) {
        this.type = i;
        this.target = o;
    }

    @Override
    public final void a(TabLayout.g gVar, int i) {
        // Each handler is a static method that receives target as its first argument.
        MaterialSpaceFragment.configureMaterialTab((MaterialSpaceFragment) this.target, gVar, i);
    }

    @Override
    public final void isTouch(boolean z) {
        ImageDurationFragment.onSeekTrackingChanged((ImageDurationFragment) this.target, z);
    }

    @Override
    public final void onActivityResult(Object obj) {
        MenuClickResultDelegate.handleActivityResult((MenuClickResultDelegate) this.target, (ActivityResult) obj);
    }

    @Override
    public final void onBind(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int i) {
        // Type 9 binds for ClipFragment; every other type binds for TutorialsHomeFragment.
        switch (this.type) {
            case 9:
                ClipFragment.bindBannerItemView((ClipFragment) this.target, hiBannerViewHolder, hiBannerMo, i);
                return;
            default:
                TutorialsHomeFragment.bindBannerItem((TutorialsHomeFragment) this.target, hiBannerViewHolder, hiBannerMo, i);
                return;
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        CreatorViewModel.handleFailure((CreatorViewModel) this.target, exception);
    }

    @Override
    public final void onItemClick(int i) {
        CreatorPicturesFragment.openMaterialDetail((CreatorPicturesFragment) this.target, i);
    }

    @Override
    public final void onItemClick(int i, int i2) {
        EditMenuContentLayout.onMenuItemClick((EditMenuContentLayout) this.target, i, i2);
    }

    @Override
    public final void onLoadMore(boolean z) {
        // Type 8 goes to CreatorVideoFragment; every other type goes to TutorialsPagerFragment.
        switch (this.type) {
            case 8:
                CreatorVideoFragment.loadMoreData((CreatorVideoFragment) this.target, z);
                return;
            default:
                TutorialsPagerFragment.loadMoreData((TutorialsPagerFragment) this.target, z);
                return;
        }
    }

    @Override
    public final void onPositiveClick() {
        switch (this.type) {
            case 13:
                // For type 13, target only needs to be an Activity.
                JumpIntentUtil.resetOneCreateAndJumpAutoCreate((Activity) this.target);
                return;
            default:
                ChangeVoiceFragment.onHintPositiveClick((ChangeVoiceFragment) this.target);
                return;
        }
    }

    @Override
    public final void onProgressChanged(int i) {
        // 22 speed, 24 volume, 26 picture-in-picture mix, 27 chroma matting. Every other code,
        // including 23 and 25, goes to TransitionFragment.
        switch (this.type) {
            case 22:
                AudioSpeedFragment.onProgressChanged((AudioSpeedFragment) this.target, i);
                return;
            case 24:
                VolumeFragment.onProgressChanged((VolumeFragment) this.target, i);
                return;
            case 26:
                PicInPicMixFragment.onProgressChanged((PicInPicMixFragment) this.target, i);
                return;
            case 27:
                ChromaMattingFragment.onProgressChanged((ChromaMattingFragment) this.target, i);
                return;
            default:
                TransitionFragment.onProgressChanged((TransitionFragment) this.target, i);
                return;
        }
    }

    @Override
    public final void onResult(TaskResult taskResult) {
        // Only a PasswordCheckResult is accepted; any other TaskResult throws ClassCastException.
        SettingActivity.invokeCheckPasswordResult((SettingActivity) this.target, (PasswordCheckResult) taskResult);
    }

    @Override
    public final void onResult(boolean isAllGranted, List list, List list2) {
        switch (this.type) {
            case 14:
                // Type 14 goes to WebComplainActivity; every other type goes to
                // TemplateGuideActivity. The grant flag and both lists pass through unchanged.
                WebComplainActivity.onChooserPermissionResult((WebComplainActivity) this.target, isAllGranted, list, list2);
                return;
            default:
                TemplateGuideActivity.onPermissionResult((TemplateGuideActivity) this.target, isAllGranted, list, list2);
                return;
        }
    }

    @Override
    public final void onRightClick(int i, String str) {
        MessagesFragment.onSingleDeleteConfirmed((MessagesFragment) this.target, i, str);
    }

    @Override
    public final void onSeekFinished() {
        SingleEditViewModel.applyAssetSize((SingleEditViewModel) this.target);
    }

    @Override
    public final void onStylePlay(boolean z) {
        Page2ListPlayerView.updatePlayLayoutVisibility((Page2ListPlayerView) this.target, z);
    }

    @Override
    public final void onTextExceed() {
        CreateFilterActivity.onTextExceed((CreateFilterActivity) this.target);
    }

    @Override
    public final void seekFinished() {
        FadeInAndOutFragment.onSeekFinished((FadeInAndOutFragment) this.target);
    }

    @Override
    public final boolean test(Object obj) {
        // Adapts the androidx Predicate to a java.util.function.Predicate held in target. The
        // argument must be a ClipData.Item.
        return ((java.util.function.Predicate) this.target).test((ClipData.Item) obj);
    }
}
