package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialItemFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickRootFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.dialog.ResolutionDialog;
import com.huawei.hms.videoeditor.ui.mediatemplate.view.TemplateGuideView;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.dialog.CaptionReminderDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.view.EditMenuContentLayout;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectItemFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextFlowerFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.TextTemplatePanelFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.mask.MaskEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.filter.FilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageEditActivity;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageFragment;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentPhotoPreviewFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.TemplateSelectionFragment;
import com.huawei.hms.videoeditor.ui.moment.view.MomentTopBarLayout;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.template.view.dialog.MoreDialog;
import com.huawei.hms.videoeditor.ui.track.TrackFragment;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieReplaceMusicDialog;

/**
 * Routes one click to a static handler chosen by type. target must be the class that handler
 * expects, otherwise the click throws ClassCastException.
 */
public final class DispatchClickListener implements View.OnClickListener {

    public final Object target;

    public final int type;

    public DispatchClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Types 0 to 4 and 27 are checked before the switch. Type 27 goes to MoreDialog even though it
     * sits between switch cases 26 and 28, so moving it into the switch needs its own case.
     */
    public final void onClick(View view) {
        int i = this.type;
        if (i == 0) {
            MaterialItemFragment.onViewClicked((MaterialItemFragment) this.target, view);
        } else if (i == 1) {
            MediaPickRootFragment.onViewClicked((MediaPickRootFragment) this.target, view);
        } else if (i == 2) {
            MediaSingleActivity.onViewClicked((MediaSingleActivity) this.target, view);
        } else if (i == 3) {
            ResolutionDialog.onViewClicked((ResolutionDialog) this.target, view);
        } else if (i == 4) {
            TemplateGuideView.onViewClicked((TemplateGuideView) this.target, view);
        } else if (i != 27) {
            // Cases 5 to 26 and 28 each call exactly one handler and return at once.
            switch (i) {
                case 5:
                    CaptionReminderDialog.onViewClicked((CaptionReminderDialog) this.target, view);
                    return;
                case 6:
                    BeautifyFragment.onBackClick((BeautifyFragment) this.target, view);
                    return;
                case 7:
                    PreventJudderFragment.onButtonNoneClicked((PreventJudderFragment) this.target, view);
                    return;
                case 8:
                    EditMenuContentLayout.onViewClicked((EditMenuContentLayout) this.target, view);
                    return;
                case 9:
                    FootPrintingFragment.onViewClicked((FootPrintingFragment) this.target, view);
                    return;
                case 10:
                    SoundEffectItemFragment.onViewClicked((SoundEffectItemFragment) this.target, view);
                    return;
                case 11:
                    VolumeFragment.onMuteClick((VolumeFragment) this.target, view);
                    return;
                case 12:
                    EditTextFlowerFragment.onViewClicked((EditTextFlowerFragment) this.target, view);
                    return;
                case 13:
                    TextTemplatePanelFragment.onViewClicked((TextTemplatePanelFragment) this.target, view);
                    return;
                case 14:
                    ChromaMattingFragment.onViewClicked((ChromaMattingFragment) this.target, view);
                    return;
                case 15:
                    MaskEffectFragment.onCloseClick((MaskEffectFragment) this.target, view);
                    return;
                case 16:
                    StickerAnimationFragment.onViewClicked((StickerAnimationFragment) this.target, view);
                    return;
                case 17:
                    FilterPanelFragment.onViewClicked((FilterPanelFragment) this.target, view);
                    return;
                case 18:
                    CoverImageEditActivity.onViewClicked((CoverImageEditActivity) this.target, view);
                    return;
                case 19:
                    CoverImageFragment.onViewClicked((CoverImageFragment) this.target, view);
                    return;
                case 20:
                    MomentActivity.onPreviewLayoutClick((MomentActivity) this.target, view);
                    return;
                case 21:
                    MomentPhotoPreviewFragment.handleCheckClick((MomentPhotoPreviewFragment) this.target, view);
                    return;
                case 22:
                    MomentResumeFragment.goBack((MomentResumeFragment) this.target, view);
                    return;
                case 23:
                    TemplateSelectionFragment.onPlayClick((TemplateSelectionFragment) this.target, view);
                    return;
                case 24:
                    MomentTopBarLayout.dispatchExportClick((MomentTopBarLayout) this.target, view);
                    return;
                case 25:
                    CommentFragment.dispatchWeakRealNameClick((CommentFragment) this.target, view);
                    return;
                case 26:
                    VideoModuleEditFragment.onViewClicked((VideoModuleEditFragment) this.target, view);
                    return;
                case 28:
                    TrackFragment.onAddMediaClick((TrackFragment) this.target, view);
                    return;
                // Every value not matched above lands here, including negatives and anything past
                // 28. An unknown type is not rejected; it is cast to MiniMovieReplaceMusicDialog.
                default:
                    MiniMovieReplaceMusicDialog.handleCancelClick((MiniMovieReplaceMusicDialog) this.target, view);
                    return;
            }
        } else {
            MoreDialog.onViewClicked((MoreDialog) this.target, view);
        }
    }
}
