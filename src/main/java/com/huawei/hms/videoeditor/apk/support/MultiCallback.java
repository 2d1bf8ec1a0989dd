package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.material.tabs.TabLayout;
import com.huawei.agconnect.common.api.HaBridge;
import com.huawei.hianalytics.kit.AesKeyGetterImpl;
import com.huawei.hms.ml.mediacreative.LauncherActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorCoursesAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailEx;
import com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.pub.wallets.WalletUtils;
import com.huawei.hms.videoeditor.pub.wallets.inte.LookWalletListener;
import com.huawei.hms.videoeditor.pub.wallets.task.WalletOutBean;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.view.AnimationBar;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IHiBanner;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialShopActivity;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialSearchFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateGuideActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.ExclusiveFilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.base.AIHandleBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickResultDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.view.EditMenuContentLayout;
import com.huawei.hms.videoeditor.ui.menu.arch.view.MenuAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.record.RecordAudioEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.FadeInAndOutFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.EditTempalteFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;
import com.huawei.hms.videoeditor.ui.template.detail.BasicsDataDelegate;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.track.TrackFragment;
import com.huawei.hms.videoeditor.ui.track.view.mainlane.LaneRelativeLayout;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * Shared callback that forwards each event to its target object; {@code type} selects the target where
 * one callback kind serves several targets.
 */
public final class MultiCallback implements EventListenerSet.TaskCallback, ResultListener, TaskListener, AccountChildModeManager.CheckChildCallBack, CreatorCoursesAdapter.OnClickListener, CreatorVideoAdapter.OnClickListener, IHiBanner.OnBannerClickListener, com.huawei.hms.network.embedded.g7.b, GenericListener, RequestCallback, com.google.android.material.tabs.c.b, InputTextFilterUtils.OnTextExceedListener, HuaweiVideoEditor.SeekCallback, AIHintDialog.OnPositiveClickListener, MySeekBar.TouchListener, ActivityResultCallback, MenuAdapter.OnItemClickListener, AnimationBar.TouchListener, TaskOutcomeListener, LaneRelativeLayout.OnSingleTapUpListener {
    /**
     * Selects the forwarding target for callback kinds shared by several targets. Kinds with a
     * single target ignore it.
     */
    public final int type;
    public final Object target;

    /**
     * target must match the class that the invoked callback casts it to. A mismatch throws
     * ClassCastException when the event fires, not here.
     */
    public MultiCallback(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // com.google.android.material.tabs.c.b
    public final void a(TabLayout.g tab, int position) {
        MaterialShopActivity.setTabTitle((MaterialShopActivity) this.target, tab, position);
    }

    public final void forwardBasicsData(RefreshLayoutHost refreshLayoutHost) {
        BasicsDataDelegate.onLoadMoreRequested((BasicsDataDelegate) this.target, refreshLayoutHost);
    }

    @Override // com.huawei.hms.network.embedded.g7.b
    public final com.huawei.hms.network.embedded.g7 create(com.huawei.hms.network.embedded.t6 call) {
        return com.huawei.hms.network.embedded.g7.a((com.huawei.hms.network.embedded.g7) this.target, call);
    }

    /**
     * obj is the listener being notified. Type 0 sends the loading flag from a PlaybackState
     * target, type 1 sends TrackSelectionParameters, and every other type reports a player
     * release.
     */
    @Override // com.huawei.hms.videoeditor.apk.support.EventListenerSet.TaskCallback
    public final void invoke(Object obj) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                ((PlaybackEventListener) obj).onPlayerReleased();
                return;
            }
            ((com.google.android.exoplayer2.y.c) obj).onTrackSelectionParametersChanged((TrackSelectionParameters) this.target);
            return;
        }
        PlaybackState playbackState = (PlaybackState) this.target;
        com.google.android.exoplayer2.y.c listener = (com.google.android.exoplayer2.y.c) obj;
        // Both loading callbacks receive the same flag, so a listener that implements either one
        // sees the change.
        listener.onLoadingChanged(playbackState.isLoading);
        listener.onIsLoadingChanged(playbackState.isLoading);
    }

    @Override // com.huawei.hms.videoeditor.ui.common.view.banner.core.IHiBanner.OnBannerClickListener
    public final void onBannerClick(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int position) {
        TutorialsHomeFragment.onBannerItemClick((TutorialsHomeFragment) this.target, hiBannerViewHolder, hiBannerMo, position);
    }

    @Override // com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog.OnPositiveClickListener
    public final void onPositiveClick() {
        TemplateGuideActivity.onAutoCreateDisabledAndJump((TemplateGuideActivity) this.target);
    }

    @Override // com.huawei.hms.ml.mediacreative.utils.AccountChildModeManager.CheckChildCallBack
    public final void onCheckFinish() {
        LauncherActivity.onChildModeChecked((LauncherActivity) this.target);
    }

    @Override // com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorVideoAdapter.OnClickListener
    public final void onClickListener(int position, View view, UserMaterialsCutContent userMaterialsCutContent) {
        CreatorVideoFragment.onItemMoreClick((CreatorVideoFragment) this.target, position, view, userMaterialsCutContent);
    }

    /**
     * Type 13 goes to MaterialSearchFragment. Every other type falls through to
     * EditTempalteFragment, so a new target needs its own case before default.
     */
    @Override // com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils.OnTextExceedListener
    public final void onTextExceed() {
        switch (this.type) {
            case 13:
                MaterialSearchFragment.showTextTooLongToast((MaterialSearchFragment) this.target);
                return;
            default:
                EditTempalteFragment.handleTextExceed((EditTempalteFragment) this.target);
                return;
        }
    }

    /**
     * Shared by MySeekBar and AnimationBar listeners. Types 17, 18, 23 and 26 have their own
     * targets. Any other value, including one never assigned, lands on AdjustFragment.
     */
    @Override // MySeekBar.TouchListener, AnimationBar.TouchListener
    public final void isTouch(boolean touching) {
        switch (this.type) {
            case 17:
                ExclusiveFilterPanelFragment.onTouchStateChanged((ExclusiveFilterPanelFragment) this.target, touching);
                return;
            case 18:
                BeautifyFragment.onTouchStateChanged((BeautifyFragment) this.target, touching);
                return;
            case 23:
                FadeInAndOutFragment.onTouchStateChanged((FadeInAndOutFragment) this.target, touching);
                return;
            case 26:
                StickerAnimationFragment.onTouchStateChanged((StickerAnimationFragment) this.target, touching);
                return;
            default:
                AdjustFragment.onTouchStateChanged((AdjustFragment) this.target, touching);
                return;
        }
    }

    /**
     * obj is cast to ActivityResult. Registering this for a contract with another output type
     * fails with ClassCastException on delivery.
     */
    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        MenuClickResultDelegate.callCropping((MenuClickResultDelegate) this.target, (ActivityResult) obj);
    }

    @Override
    public final void onFailure(Exception exception) {
        HaBridge.f((TaskResultSetter) this.target, exception);
    }

    @Override
    public final void onComplete(Task2 task2) {
        AesKeyGetterImpl.a((AesKeyGetterImpl) this.target, task2);
    }

    @Override // com.huawei.hms.videoeditor.ui.menu.arch.view.MenuAdapter.OnItemClickListener
    public final void onItemClick(int i, int i2) {
        EditMenuContentLayout.onMenuItemClick((EditMenuContentLayout) this.target, i, i2);
    }

    @Override // com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter.CreatorCoursesAdapter.OnClickListener
    public final void onClickListener(int position, View view, TutorialsDetailEx tutorialsDetailEx) {
        CreatorCoursesFragment.onCourseItemClick((CreatorCoursesFragment) this.target, position, view, tutorialsDetailEx);
    }

    /**
     * obj must be a WalletOutBean and target a LookWalletListener.
     */
    @Override
    public final void onSuccess(Object obj) {
        WalletUtils.onAssetSuggestionSuccess((LookWalletListener) this.target, (WalletOutBean) obj);
    }

    /**
     * Type 14 goes to MaterialEditFragment. Type 15 hands the target on as a SeekCallback itself.
     * Any other type refreshes an AIHandleBaseFragment.
     */
    @Override // com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor.SeekCallback
    public final void onSeekFinished() {
        int i = this.type;
        if (i != 14) {
            if (i != 15) {
                AIHandleBaseFragment.refreshTrackAndMenuUI((AIHandleBaseFragment) this.target);
                return;
            } else {
                SingleEditViewModel.notifySeekFinished((HuaweiVideoEditor.SeekCallback) this.target);
                return;
            }
        }
        MaterialEditFragment.handleSeekFinished((MaterialEditFragment) this.target);
    }

    @Override // com.huawei.hms.videoeditor.ui.track.view.mainlane.LaneRelativeLayout.OnSingleTapUpListener
    public final void onSingleTapUp() {
        TrackFragment.onSetCoverRequested((TrackFragment) this.target);
    }

    /**
     * Type 11 expects a View as target, not a fragment. Type 22 goes to RecordAudioEffectFragment
     * and all others to StickerPanelFragment. Both lists are passed on unchanged.
     */
    @Override // com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback
    public final void onResult(boolean allGranted, List list, List list2) {
        int i = this.type;
        if (i != 11) {
            if (i != 22) {
                StickerPanelFragment.onPermissionResult((StickerPanelFragment) this.target, allGranted, list, list2);
                return;
            } else {
                RecordAudioEffectFragment.onPermissionResult((RecordAudioEffectFragment) this.target, allGranted, list, list2);
                return;
            }
        }
        MaterialDetailActivity.clickViewIfSuccess((View) this.target, allGranted, list, list2);
    }
}
