package com.huawei.hms.videoeditor.apk.support;

import android.widget.RelativeLayout;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.google.android.exoplayer2.k;
import com.huawei.hianalytics.framework.data.IAesKeyGetter;
import com.huawei.hianalytics.framework.data.WorkKeyHandler;
import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.videoeditor.commonutils.InputTextFilterUtils;
import com.huawei.hms.videoeditor.pub.wallets.WalletUtils;
import com.huawei.hms.videoeditor.pub.wallets.inte.LookWalletListener;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.base.activity.BaseUiActivity;
import com.huawei.hms.videoeditor.ui.common.view.AnimationBar;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IHiBanner;
import com.huawei.hms.videoeditor.ui.common.view.dialog.OnDialogSingleLister;
import com.huawei.hms.videoeditor.ui.common.view.dialog.RebootTipsDialog;
import com.huawei.hms.videoeditor.ui.common.view.recyclerview.HiRecyclerView;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.TemplateCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.MySeekBar;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.colorpicker.OnColorChangeListener;
import com.huawei.hms.videoeditor.ui.mediapick.activity.PicturePickActivity;
import com.huawei.hms.videoeditor.ui.mediapick.adapter.PicturePickAdapter;
import com.huawei.hms.videoeditor.ui.mediasingle.viewmodel.SingleEditViewModel;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateGuideActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateRecommendActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.adapter.TemplateRecommendAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.VoiceTypeAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.FadeInAndOutFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.image.ImageDurationFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.adapter.BlendAdapter;
import com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment.PicInPicMixFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.EditTempalteFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel.EditTemplateViewModel;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioAdapter;
import com.huawei.hms.videoeditor.ui.menu.canvas.aspectratio.AspectRatioFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.ColorPickerFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.AnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectAdapter;
import com.huawei.hms.videoeditor.ui.menu.effects.object.ObjectFragment;
import com.huawei.hms.videoeditor.ui.template.adapter.ModuleEditSelectAdapter;
import com.huawei.hms.videoeditor.ui.template.comment.InputTextDialog;
import com.huawei.hms.videoeditor.ui.template.module.TemplateHomeFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.template.view.likeview.LikeView;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * Shared callback adapter: forwards each callback to the target object; {@code kind} selects the
 * handler where several targets implement the same callback.
 */
public final class ListenerDispatcher implements Interpolator, ListenerNotifier.EventCallback, ListenerNotifier.TaskCallback, TimeSource.TimeConverter, IAesKeyGetter.Callback, OnDialogSingleLister, RequestCallback, HiRecyclerView.OnLoadMoreListener, LikeView.OnLikeListeners, ResultListener, RebootTipsDialog.IKnowCallback, HuaweiVideoEditor.SeekCallback, PicturePickAdapter.OnItemClickListener, AIHintDialog.OnCancelClickListener, TemplateRecommendAdapter.OnItemClickListener, VoiceTypeAdapter.OnVoiceTypeChangedListener, MySeekBar.OnProgressChangedListener, BlendAdapter.OnStyleSelectedListener, EditTemplateViewModel.OnRefreshListener, AspectRatioAdapter.OnItemClickListener, MySeekBar.SeekBarListener, OnColorChangeListener, AnimationBar.TouchListener, ObjectAdapter.OnStyleSelectedListener, InputTextFilterUtils.OnTextExceedListener, IHiBanner.OnBannerClickListener, ModuleEditSelectAdapter.OnItemClickListener {
    /**
     * Only the five callbacks that several targets share read this: style, item click, progress,
     * seek finished and load more. All other callbacks ignore it. In those switches an unlisted
     * kind takes the default branch, so a mismatched kind shows up as a ClassCastException on
     * target rather than as a no-op.
     */
    public final int kind;
    /**
     * Each callback casts this to its own target type. Calling a method whose cast does not match
     * the target throws ClassCastException.
     */
    public final Object target;

    /**
     * Kind and target must agree: kind 22 needs an AspectRatioFragment target, and kind 7 needs a
     * CreatorPicturesFragment.
     */
    public ListenerDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void invoke(Object obj) {
        // The target is a k.b. The metadata comes from the O field of its enclosing k instance and
        // is read on each call, not captured here.
        k.b owner = (k.b) this.target;
        ((com.google.android.exoplayer2.y.c) obj).onMediaMetadataChanged(owner.this$0.O);
    }

    @Override
    public final void onStyleSelected(int i) {
        // Only kind 20 goes to the blend fragment; every other kind goes to ObjectFragment.
        switch (this.kind) {
            case 20:
                PicInPicMixFragment.onBlendStyleSelected((PicInPicMixFragment) this.target, i);
                return;
            default:
                ObjectFragment.onObjectStyleSelected((ObjectFragment) this.target, i);
                return;
        }
    }

    @Override
    public final void onTextExceed() {
        InputTextDialog.onInputTextExceed((InputTextDialog) this.target);
    }

    @Override
    public final void seekFinished() {
        CanvasBackgroundFragment.onBackgroundSeekFinished((CanvasBackgroundFragment) this.target);
    }

    @Override
    public final void onBannerClick(HiBannerAdapter.HiBannerViewHolder hiBannerViewHolder, HiBannerMo hiBannerMo, int i) {
        TemplateHomeFragment.onBannerItemClick((TemplateHomeFragment) this.target, hiBannerViewHolder, hiBannerMo, i);
    }

    @Override
    public final long convert(long j) {
        // The mapping itself lives in TimeMapper; this only adapts it to TimeConverter.
        return ((TimeMapper) this.target).map(j);
    }

    @Override
    public final float getInterpolation(float f) {
        // Here target is a String, not a listener. It is passed with the fraction to Transition.f
        // on every call.
        return Transition.f((String) this.target, f);
    }

    @Override
    public final void onCancelClick() {
        TemplateGuideActivity.onAiHintCancel((TemplateGuideActivity) this.target);
    }

    @Override
    public final void onItemClick(int i) {
        // Kinds 13, 16 and 22 are listed; any other kind reaches VideoModuleEditFragment.
        switch (this.kind) {
            case 13:
                PicturePickActivity.onPictureItemClick((PicturePickActivity) this.target, i);
                return;
            case 16:
                TemplateRecommendActivity.onRecommendItemClick((TemplateRecommendActivity) this.target, i);
                return;
            case 22:
                AspectRatioFragment.onAspectRatioItemClick((AspectRatioFragment) this.target, i);
                return;
            default:
                VideoModuleEditFragment.onModuleItemClick((VideoModuleEditFragment) this.target, i);
                return;
        }
    }

    @Override
    public final void onKnowListener() {
        BaseUiActivity.submitBackgroundTask((BaseUiActivity) this.target);
    }

    @Override
    public final void onProgressChanged(int i) {
        // Kind 18 goes to the fade fragment; every other kind goes to ImageDurationFragment.
        switch (this.kind) {
            case 18:
                FadeInAndOutFragment.onFadeProgressChanged((FadeInAndOutFragment) this.target, i);
                return;
            default:
                ImageDurationFragment.onDurationProgressChanged((ImageDurationFragment) this.target, i);
                return;
        }
    }

    @Override
    public final void refreshUIData() {
        EditTempalteFragment.onTemplateRefresh((EditTempalteFragment) this.target);
    }

    @Override
    public final void colorChanged(int i, RelativeLayout.LayoutParams layoutParams, RelativeLayout.LayoutParams layoutParams2, float f) {
        ColorPickerFragment.onPickerColorChanged((ColorPickerFragment) this.target, i, layoutParams, layoutParams2, f);
    }

    @Override
    public final void onEvents(Object obj, EventFlags flags) {
        // The flags are wrapped in a new y.b on each call and paired with the source's f field.
        k source = (k) this.target;
        ((com.google.android.exoplayer2.y.c) obj).onEvents(source.f, new com.google.android.exoplayer2.y.b(flags));
    }

    /**
     * This is one of two onResult overloads; the parameter types select this one over the
     * permission result below.
     */
    @Override
    public final void onResult(WorkKeyHandler.WorkKeyBean workKeyBean) {
        WorkKeyHandler.a((WorkKeyHandler) this.target, workKeyBean);
    }

    @Override
    public final void onSeekFinished() {
        // This is separate from seekFinished above. Here kind 12 selects the crop fragment and
        // every other kind selects SingleEditViewModel.
        switch (this.kind) {
            case 12:
                TemplateCropVideoFragment.onCropSeekFinished((TemplateCropVideoFragment) this.target);
                return;
            default:
                SingleEditViewModel.onEditorSeekFinished((SingleEditViewModel) this.target);
                return;
        }
    }

    @Override
    public final void like(boolean z) {
        TutorialsDetailActivity.onLikeChanged((TutorialsDetailActivity) this.target, z);
    }

    @Override
    public final void onFailure(Exception exc) {
        // The target is the wallet listener itself, handed to WalletUtils together with the
        // exception.
        WalletUtils.onAssetSuggestionFailure((LookWalletListener) this.target, exc);
    }

    @Override
    public final void onLoadMore(boolean z) {
        // Kind 7 selects the pictures fragment; every other kind selects the templates fragment.
        switch (this.kind) {
            case 7:
                CreatorPicturesFragment.onPicturesLoadMore((CreatorPicturesFragment) this.target, z);
                return;
            default:
                CreatorTemplateFragment.onTemplatesLoadMore((CreatorTemplateFragment) this.target, z);
                return;
        }
    }

    @Override
    public final void onVoiceTypeChanged(int i) {
        ChangeVoiceFragment.onVoiceTypeSelected((ChangeVoiceFragment) this.target, i);
    }

    @Override
    public final void isTouch(boolean z) {
        AnimationFragment.onAnimationBarTouch((AnimationFragment) this.target, z);
    }

    /**
     * The two lists are forwarded unchanged as raw Lists.
     */
    @Override
    public final void onResult(boolean z, List list, List list2) {
        SettingActivity.onPermissionResult((SettingActivity) this.target, z, list, list2);
    }

    @Override
    public final void onSingleButton() {
        MainActivity.onSingleButtonClick((MainActivity) this.target);
    }
}
