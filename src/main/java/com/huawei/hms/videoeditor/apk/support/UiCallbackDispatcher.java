package com.huawei.hms.videoeditor.apk.support;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.tabs.TabLayout;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.CreatorCenterActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorCoursesAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorTemplateAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.template.adapter.LikeTemplateAdapter;
import com.huawei.hms.videoeditor.pub.wallets.WalletUtils;
import com.huawei.hms.videoeditor.pub.wallets.inte.LookWalletListener;
import com.huawei.hms.videoeditor.pub.wallets.task.WalletOutBean;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.view.SpeedBar;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialSearchFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.DefaultPlayControlView;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.TransitionSeekBar;
import com.huawei.hms.videoeditor.ui.mediaexport.view.ItemVideoRegulatorView;
import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingInfo;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceBlockingListAdapter;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.NodeSliderBar;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingStyleAdapter;
import com.huawei.hms.videoeditor.ui.menu.arch.base.AIHandleBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.FadeInAndOutFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel.EditTemplateViewModel;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.ColorPickerFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.alpha.AlphaAdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment.SpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.track.TrackFragment;
import com.huawei.hms.videoeditor.ui.track.TrackViewModel;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.VolumeRequestManager;
import com.huawei.hms.videoeditor.ui.track.view.LaneScrollView;

import java.util.List;

public final class UiCallbackDispatcher implements EventListenerSet.TaskCallback, SuccessListener, com.google.android.material.tabs.c.b, CreatorCoursesAdapter.OnItemClickListener, CreatorTemplateAdapter.OnClickListener, CreatorVideoAdapter.OnItemClickListener, LikeTemplateAdapter.OnItemClickListener, GenericListener, HuaweiVideoEditor.SeekCallback, DefaultPlayControlView.HistoryChangeCallback, ItemVideoRegulatorView.OnFrameChanged, CommonProgressDialog.OnClickListener, FaceBlockingListAdapter.OnFaceSelectedListener, NodeSliderBar.TouchListener, TextAiDubbingStyleAdapter.OnItemClickListener, ActivityResultCallback, MySeekBar.SeekBarListener, ColorPickerFragment.OnStyleSelectedListener, MySeekBar.OnProgressChangedListener, SpeedBar.OnProgressChangedListener, TransitionSeekBar.SeekBarListener, LaneScrollView.ScrollViewListener, VolumeRequestManager.VolumeRequestCallBack {
    // Selects which target call the shared callbacks forward to.
    public final int type;
    public final Object target;

    /**
     * The constructor does not check that type and target agree; each callback casts target to the
     * class its branch expects, so a mismatched pair fails with ClassCastException only when that
     * callback fires.
     */
    public UiCallbackDispatcher(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void invoke(Object obj) {
        int i = this.type;
        // Type 0 reads tracks info from a PlaybackState target and type 1 passes an i target.
        // Every other type only calls onEvent.
        if (i == 0) {
            ((com.google.android.exoplayer2.y.c) obj).onTracksInfoChanged(((PlaybackState) this.target).trackSelection.tracksInfo);
        } else if (i != 1) {
            ((PlaybackEventListener) obj).onEvent();
        } else {
            ((com.google.android.exoplayer2.y.c) obj).onDeviceInfoChanged((com.google.android.exoplayer2.i) this.target);
        }
    }

    @Override // com.google.android.material.tabs.c.b
    public final void a(TabLayout.g tab, int i) {
        int i2 = this.type;
        // Type 4 labels creator center tabs; any other type labels search tabs.
        if (i2 == 4) {
            CreatorCenterActivity.setTabTitle((CreatorCenterActivity) this.target, tab, i);
        } else {
            MaterialSearchFragment.configureSearchTab((MaterialSearchFragment) this.target, tab, i);
        }
    }

    @Override // com.huawei.hms.videoeditor.ui.mediaeditor.menu.DefaultPlayControlView.HistoryChangeCallback
    public final void changed() {
        // This and the other unswitched callbacks forward the same way whatever the type.
        VideoClipsPlayFragment.handleHistoryChanged((VideoClipsPlayFragment) this.target);
    }

    @Override // com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceBlockingListAdapter.OnFaceSelectedListener
    public final void onFaceSelected(FaceBlockingInfo faceBlockingInfo, int i) {
        FaceBlockingFragment.handleFaceSelected((FaceBlockingFragment) this.target, faceBlockingInfo, i);
    }

    @Override // com.huawei.hms.videoeditor.ui.mediaexport.view.ItemVideoRegulatorView.OnFrameChanged
    public final void frame(int i) {
        SettingView.dispatchFrameChanged((SettingView) this.target, i);
    }

    @Override
    public final void onItemClick(int i) {
        // Types 5 and 7 use the creator fragments. Any other type needs a LikeTemplateFragment
        // target.
        switch (this.type) {
            case 5:
                CreatorCoursesFragment.handleCourseClick((CreatorCoursesFragment) this.target, i);
                return;
            case 7:
                CreatorVideoFragment.openMaterialDetail((CreatorVideoFragment) this.target, i);
                return;
            default:
                LikeTemplateFragment.invokeOpenTemplateDetail((LikeTemplateFragment) this.target, i);
                return;
        }
    }

    @Override
    public final void onComplete(Task2 task) {
        com.huawei.hianalytics.q0.b((com.huawei.hianalytics.q0) this.target, task);
    }

    @Override // com.huawei.hms.videoeditor.ui.menu.ai.stabilization.NodeSliderBar.TouchListener
    public final void isTouch(boolean z) {
        PreventJudderFragment.onSliderTouched((PreventJudderFragment) this.target, z);
    }

    @Override // com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog.OnClickListener
    public final void onCancel() {
        int i = this.type;
        // Only type 14 expects a MediaSingleActivity target. All others expect an
        // AIHandleBaseFragment.
        if (i != 14) {
            AIHandleBaseFragment.onSegmentationCancelled((AIHandleBaseFragment) this.target);
        } else {
            MediaSingleActivity.handleProgressCancel((MediaSingleActivity) this.target);
        }
    }

    @Override
    public final void onProgressChanged(int i) {
        int i2 = this.type;
        // Type 24 applies alpha progress. Every other type is treated as a speed change.
        if (i2 == 24) {
            AlphaAdjustFragment.applyAlphaProgress((AlphaAdjustFragment) this.target, i);
        } else {
            SpeedFragment.handleSpeedProgress((SpeedFragment) this.target, i);
        }
    }

    @Override // com.huawei.hms.videoeditor.ui.track.view.LaneScrollView.ScrollViewListener
    public final void onScrollChanged(int i, boolean z, boolean z2) {
        TrackFragment.onTimeLineSeek((TrackFragment) this.target, i, z, z2);
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        MenuClickResultDelegate.callReplaceAssetResult((MenuClickResultDelegate) this.target, (ActivityResult) obj);
    }

    @Override // com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingStyleAdapter.OnItemClickListener
    public final void setOnStyleItemClick(View view, int i, List list) {
        TextAiDubbingPanelFragment.onStyleItemClick((TextAiDubbingPanelFragment) this.target, view, i, list);
    }

    @Override
    public final void onSeekFinished() {
        int i = this.type;
        // Type 11 expects a MediaCropVideoFragment target. All others expect an
        // EditTemplateViewModel.
        if (i != 11) {
            EditTemplateViewModel.refreshOnTextSet((EditTemplateViewModel) this.target);
        } else {
            MediaCropVideoFragment.handleSeekFinished((MediaCropVideoFragment) this.target);
        }
    }

    @Override
    public final void seekFinished() {
        int i = this.type;
        // Types 20 and 21 are fade and volume. Any other type must carry a TransitionFragment
        // target.
        if (i == 20) {
            FadeInAndOutFragment.handleFadeSeekFinished((FadeInAndOutFragment) this.target);
        } else if (i != 21) {
            TransitionFragment.handleTransitionSeekFinished((TransitionFragment) this.target);
        } else {
            VolumeFragment.onTouchReleased((VolumeFragment) this.target);
        }
    }

    @Override // com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.ColorPickerFragment.OnStyleSelectedListener
    public final void onStyleSelected(int i, RelativeLayout.LayoutParams layoutParams, RelativeLayout.LayoutParams layoutParams2, float f) {
        CanvasBackgroundFragment.applyBackgroundStyle((CanvasBackgroundFragment) this.target, i, layoutParams, layoutParams2, f);
    }

    @Override
    public final void onSuccess(Object obj) {
        WalletUtils.onJumpAssetSuccess((LookWalletListener) this.target, (WalletOutBean) obj);
    }

    @Override // com.huawei.hms.videoeditor.ui.track.avthumbnail.VolumeRequestManager.VolumeRequestCallBack
    public final void onRequestCallBack(String str) {
        TrackViewModel.postRefreshUUID((TrackViewModel) this.target, str);
    }

    @Override // com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorTemplateAdapter.OnClickListener
    public final void onClickListener(int i, View view, UserMaterialsCutContent userMaterialsCutContent) {
        CreatorTemplateFragment.onItemMoreClick((CreatorTemplateFragment) this.target, i, view, userMaterialsCutContent);
    }
}
