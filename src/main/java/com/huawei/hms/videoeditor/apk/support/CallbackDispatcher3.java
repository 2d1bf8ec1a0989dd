package com.huawei.hms.videoeditor.apk.support;

import android.app.Activity;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.widget.NestedScrollView;

import com.google.android.exoplayer2.Player;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorTemplateAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.adapter.MineNewsAdapter;
import com.huawei.hms.ml.mediacreative.utils.JumpIntentUtil;
import com.huawei.hms.videoeditor.sdk.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.utils.MediaDataDownSampleManager;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.TransitionSeekBar;
import com.huawei.hms.videoeditor.ui.mediaexport.view.ItemVideoRegulatorView;
import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropAdapter;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.speed.AudioSpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.FadeInAndOutFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel.EditTemplateViewModel;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageFragment;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.template.module.activity.TemplateDetailActivity;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.view.OnTouchOpenClick;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer.FullScreenView;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.ThumbnailRequestManager;
import com.huawei.hms.videoeditor.ui.track.view.childlane.AudioTrackView;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * One class serves many callback interfaces. Where an interface has several handlers, kind picks
 * one and target is cast to the type that handler expects. Methods with one handler ignore kind.
 * If kind and target do not match, a ClassCastException is thrown when the callback fires, not at
 * construction.
 */
public final class CallbackDispatcher3 implements ListenerNotifier.Event, OnSuccessCallback, HiRecyclerView.OnLoadMoreListener, CreatorVideoAdapter.OnClickListener, CreatorTemplateAdapter.OnItemClickListener, TabLayoutMediator.TabConfigurationStrategy, MineNewsAdapter.OnItemClickListener, AIHintDialog.OnCancelClickListener, CommonProgressDialog.OnClickListener, HuaweiVideoEditor.SeekCallback, HuaweiVideoEditor.KeyFrameChangedCallback, ItemVideoRegulatorView.OnResolutionChanged, CropAdapter.StyleSelectedListener, ActivityResultCallback, AudioTrackView.OnSelectAudioPointListener, MySeekBar.TouchListener, NestedScrollView.OnScrollChangeListener, RequestCallback, TransitionSeekBar.TouchListener, OnTouchOpenClick, ThumbnailRequestManager.ThumbnailRequestCallBack {
    public final int kind;
    public final Object target;


    @Override
    public final void invoke(Object obj) {
        // Kind 0 reads playback parameters from a PlaybackState target. Every other kind treats
        // target as a cue list. In both cases obj must be a Player.Listener.
        switch (this.kind) {
            case 0:
                PlaybackState playbackState = (PlaybackState) this.target;
                ((Player.Listener) obj).onPlaybackParametersChanged(playbackState.playbackParameters);
                return;
            default:
                List list = (List) this.target;
                ((Player.Listener) obj).onCues(list);
                return;
        }
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        // No kind check here, so any instance used as a tab strategy must hold a MineFragment.
        MineFragment.forwardTabTextBinding((MineFragment) this.target, tab, i);
    }
    @Override
    public final void isTouch(boolean z) {
        // default is written before case 24, but Java tries every case label first, so 24 still
        // reaches ChromaMattingFragment. Only kinds other than 19, 20, 21 and 24 reach
        // TransitionFragment.
        switch (this.kind) {
            case 19:
                AudioSpeedFragment.onSeekBarTouch((AudioSpeedFragment) this.target, z);
                return;
            case 20:
                FadeInAndOutFragment.onSeekBarTouch((FadeInAndOutFragment) this.target, z);
                return;
            case 21:
                VolumeFragment.applyToastTime((VolumeFragment) this.target, z);
                return;
            default:
                TransitionFragment.onSeekBarTouch((TransitionFragment) this.target, z);
                return;
            case 24:
                ChromaMattingFragment.onSeekBarTouch((ChromaMattingFragment) this.target, z);
                return;
        }
    }
    @Override
    public final void onActivityResult(Object obj) {
        // obj must be an ActivityResult, or the cast throws.
        MenuClickResultDelegate.callExtractAudioResult((MenuClickResultDelegate) this.target, (ActivityResult) obj);
    }
    @Override
    public final void onAudioPointSelected(float f) {
        FootPrintingFragment.handleAudioPointSelected((FootPrintingFragment) this.target, f);
    }
    @Override
    public final void onCancel() {
        MediaDataDownSampleManager.handleCancel((MediaDataDownSampleManager) this.target);
    }
    @Override
    public final void onCancelClick() {
        switch (this.kind) {
            case 10:
                // Kind 10 accepts any Activity as target. All other kinds expect a
                // ChangeVoiceFragment.
                JumpIntentUtil.setOneCreateDoneAndFinish((Activity) this.target);
                return;
            default:
                ChangeVoiceFragment.handleCancelClick((ChangeVoiceFragment) this.target);
                return;
        }
    }
    @Override
    public final void onClickListener(int i, View view, UserMaterialsCutContent userMaterialsCutContent) {
        CreatorPicturesFragment.onItemMoreClick((CreatorPicturesFragment) this.target, i, view, userMaterialsCutContent);
    }
    @Override
    public final void onItemClick(int i) {
        CreatorTemplateFragment.openTemplateDetail((CreatorTemplateFragment) this.target, i);
    }
    @Override
    public final void onKeyFrameAdded(HVEKeyFrameAbility hVEKeyFrameAbility, long j) {
        VideoClipsPlayViewModel.handleKeyFrameAdded((VideoClipsPlayViewModel) this.target, hVEKeyFrameAbility, j);
    }
    @Override
    public final void onLoadMore(boolean z) {
        // Only kinds 3 and 7 have their own targets. Any other kind, including one meant for a
        // different interface, lands on SearchTutorialActivity.
        switch (this.kind) {
            case 3:
                CreatorCoursesFragment.handleLoadMore((CreatorCoursesFragment) this.target, z);
                return;
            case 7:
                LikeTemplateFragment.invokeLoadMore((LikeTemplateFragment) this.target, z);
                return;
            default:
                SearchTutorialActivity.onLoadMore((SearchTutorialActivity) this.target, z);
                return;
        }
    }
    @Override
    public final void onRequestCallBack(String str) {
        TrackViewModel.runInitRefreshUUID((TrackViewModel) this.target, str);
    }

    @Override
    public final void onResult(boolean z, List list, List list2) {
        // Kind 25 goes to CoverImageFragment. Every other kind goes to TemplateDetailActivity, and
        // both receive the same flag and two lists unchanged.
        switch (this.kind) {
            case 25:
                CoverImageFragment.handlePermissionResult((CoverImageFragment) this.target, z, list, list2);
                return;
            default:
                TemplateDetailActivity.handlePermissionResult((TemplateDetailActivity) this.target, z, list, list2);
                return;
        }
    }
    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        CanvasBackgroundFragment.handleScrollChange((CanvasBackgroundFragment) this.target, nestedScrollView, i, i2, i3, i4);
    }

    @Override
    public final void onSeekFinished() {
        // default is written first but applies only when kind is not 12. Kind 12 goes to
        // VideoClipsPlayFragment.
        switch (this.kind) {
            default:
                EditTemplateViewModel.refreshOnClear((EditTemplateViewModel) this.target);
                return;
            case 12:
                VideoClipsPlayFragment.handleSeekFinished((VideoClipsPlayFragment) this.target);
                return;
        }
    }
    @Override
    public final void onSelectClick(List list, int i) {
        MessagesFragment.onSelectionChanged((MessagesFragment) this.target, list, i);
    }

    @Override
    public final void onStyleSelected(int i, boolean z) {
        CropFragment.handleStyleSelected((CropFragment) this.target, i, z);
    }
    @Override
    public final void onSuccess(Object obj) {
        com.huawei.hianalytics.q0.a((com.huawei.hianalytics.q0) this.target, (com.huawei.hianalytics.w0) obj);
    }
    @Override
    public final void resolution(int i, int i2) {
        SettingView.dispatchResolutionChanged((SettingView) this.target, i, i2);
    }
    @Override
    public final void setOpenSetClick() {
        FullScreenView.showSecondContent((FullScreenView) this.target);
    }

    /**
     * Arguments come target first, then kind, the reverse of the field order.
     */
    public CallbackDispatcher3(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
