package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.dialog.ResolutionDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.CreateFilterActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.view.FaceStickerDeleteDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextAiDubbingPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.tts.TextClipDeleteDialog;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.dot.FootPrintingFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.volume.VolumeFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.EditTempalteFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.activity.CropNewActivity;
import com.huawei.hms.videoeditor.ui.menu.edit.mask.MaskEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment.CurveSpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentDetailFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentPhotoFragment;
import com.huawei.hms.videoeditor.ui.moment.view.MomentTopBarLayout;
import com.huawei.hms.videoeditor.ui.template.comment.CommentDetailFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.module.TemplatePagerFragment;
import com.huawei.hms.videoeditor.ui.template.view.exoplayer2.Page2ListPlayerView;
import com.huawei.videoeditor.cameraclippreview.minimovie.dialog.MiniMovieExportDialog;
import com.huawei.videoeditor.generate.dialog.NetworkTipsDialog;

/**
 * One listener type serving many screens. The action index fixed at construction picks which
 * static handler gets the click, with target as its first argument. Each index belongs to exactly
 * one target class, so the index and the object given to the constructor must agree.
 */
public final class FragmentClickHandler implements View.OnClickListener {
    /**
     * Fixed per instance. Renumbering a case silently reroutes every listener already built with
     * that index.
     */
    public final int action;
    /**
     * Held as Object and cast only on click, so a mismatched target throws ClassCastException when
     * the view is tapped, not when the listener is made.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Example: new FragmentClickHandler(resolutionDialog, 1) sends clicks to
        // ResolutionDialog.a with that dialog and the clicked view. The view is always passed
        // through unchanged.
        switch (action) {
            case 0:
                CropFragment.k((CropFragment) target, view);
                break;
            case 1:
                ResolutionDialog.a((ResolutionDialog) target, view);
                break;
            case 2:
                CaptionRecognitionFragment.d(
                        (CaptionRecognitionFragment) target, view);
                break;
            case 3:
                CreateFilterActivity.w((CreateFilterActivity) target, view);
                break;
            case 4:
                FaceStickerDeleteDialog.a((FaceStickerDeleteDialog) target, view);
                break;
            case 5:
                PersonTrackingFragment.c((PersonTrackingFragment) target, view);
                break;
            case 6:
                PreventJudderFragment.f((PreventJudderFragment) target, view);
                break;
            case 7:
                TextAiDubbingPanelFragment.g(
                        (TextAiDubbingPanelFragment) target, view);
                break;
            case 8:
                TextClipDeleteDialog.c((TextClipDeleteDialog) target, view);
                break;
            case 9:
                FootPrintingFragment.i((FootPrintingFragment) target, view);
                break;
            case 10:
                VolumeFragment.e((VolumeFragment) target, view);
                break;
            case 11:
                StickerItemFragment.d((StickerItemFragment) target, view);
                break;
            case 12:
                StickerPanelFragment.j((StickerPanelFragment) target, view);
                break;
            case 13:
                EditTempalteFragment.f((EditTempalteFragment) target, view);
                break;
            case 14:
                CropNewActivity.q((CropNewActivity) target, view);
                break;
            case 15:
                MaskEffectFragment.b((MaskEffectFragment) target, view);
                break;
            case 16:
                CurveSpeedFragment.e((CurveSpeedFragment) target, view);
                break;
            case 17:
                StickerAnimationFragment.m(
                        (StickerAnimationFragment) target, view);
                break;
            case 18:
                AdjustFragment.d((AdjustFragment) target, view);
                break;
            case 19:
                SpecialPanelFragment.h((SpecialPanelFragment) target, view);
                break;
            case 20:
                TransitionFragment.d((TransitionFragment) target, view);
                break;
            case 21:
                MomentDetailFragment.c((MomentDetailFragment) target, view);
                break;
            case 22:
                MomentPhotoFragment.a((MomentPhotoFragment) target, view);
                break;
            case 23:
                MomentTopBarLayout.b((MomentTopBarLayout) target, view);
                break;
            case 24:
                CommentDetailFragment.g((CommentDetailFragment) target, view);
                break;
            case 25:
                CommentFragment.o((CommentFragment) target, view);
                break;
            case 26:
                TemplatePagerFragment.j((TemplatePagerFragment) target, view);
                break;
            case 27:
                Page2ListPlayerView.q((Page2ListPlayerView) target, view);
                break;
            case 28:
                MiniMovieExportDialog.a((MiniMovieExportDialog) target, view);
                break;
            // Every index not listed above, including negatives and values past 28, lands here and
            // treats target as a NetworkTipsDialog.
            default:
                NetworkTipsDialog.a((NetworkTipsDialog) target, view);
        }
    }

    /**
     * Arguments come target first, index second, the reverse of the field order.
     */
    public FragmentClickHandler(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
