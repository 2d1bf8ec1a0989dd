package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.y;
import com.huawei.hms.ml.mediacreative.model.AboutActivity;
import com.huawei.hms.ml.mediacreative.model.BaseSettingActivity;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.LikingFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsActivity;
import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClearCacheDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.StopServiceNoteDialog;
import com.huawei.hms.videoeditor.terms.privacy.AccretionServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.FullServiceDialog;
import com.huawei.hms.videoeditor.ui.common.view.RotationPopupWiew;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommentTipsDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.EditorExitDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UnlockPaidTemplateDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadSelectPopWindow;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsMediaFragment;
import com.huawei.hms.videoeditor.ui.materialshop.view.DeletePopWindow;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropImageFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;

import java.util.Objects;

/**
 * Click dispatcher keyed by an action index fixed at construction. Each index expects one target
 * class, and a mismatch throws ClassCastException only at click time.
 */
public final class ActivityClickHandler2 implements View.OnClickListener {
    public final int action;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Cases 0 and 1 ignore the clicked view; every other case passes it on with the target.
        // Example: new ActivityClickHandler2(aboutActivity, 2) routes clicks to AboutActivity.u.
        switch (action) {
            case 0:
                StyledPlayerControlView.a(
                        (StyledPlayerControlView) target);
                break;
            // Target here is a StyledPlayerControlView.g, and its enclosing control view supplies
            // both the player and the window dismissed afterwards.
            case 1: {
                StyledPlayerControlView.g trackSelectionViewLayoutListener =
                        (StyledPlayerControlView.g) target;
                y player = trackSelectionViewLayoutListener.this$0$.P;
                // With no player, this returns without changing parameters and without dismissing
                // n0.
                if (player != null) {
                    TrackSelectionParameters parameters = player.N();
                    y currentPlayer = trackSelectionViewLayoutListener.this$0$.P;
                    TrackSelectionParameters.Builder builder = parameters.b();
                    // Copy the disabled track types, add type 3 and build the resulting set
                    FrozenSet.Builder typesBuilder = new FrozenSet.Builder<>();
                    FrozenSet<Integer> disabledTypes = parameters.z;
                    // A null set stops the click with a NullPointerException before any parameters
                    // are applied.
                    Objects.requireNonNull(disabledTypes);
                    typesBuilder.addAll(disabledTypes);
                    typesBuilder.add(3);
                    int count = typesBuilder.size;
                    FrozenSet types;
                    if (count != 0) {
                        // A single element is wrapped directly; two or more go through construct.
                        if (count != 1) {
                            types = FrozenSet.construct(count, typesBuilder.contents);
                            typesBuilder.size = types.size();
                            typesBuilder.forceCopy = true;
                        } else {
                            Object element = typesBuilder.contents[0];
                            Objects.requireNonNull(element);
                            int characteristics = FrozenSet.CHARACTERISTICS;
                            types = new SingletonFrozenSet<>(element);
                        }
                    } else {
                        int characteristics = FrozenSet.CHARACTERISTICS;
                        types = RegularFrozenSet.EMPTY;
                    }
                    // P is read again here rather than reusing player. The rebuilt parameters are
                    // applied before n0 is dismissed.
                    currentPlayer.z(builder.d(types).a());
                    trackSelectionViewLayoutListener.this$0$.n0.dismiss();
                    // Leaves the switch only after dismissing; the null-player path returns
                    // instead.
                    break;
                } else {
                    return;
                }
            }
            case 2:
                AboutActivity.u((AboutActivity) target, view);
                break;
            case 3:
                BaseSettingActivity.q(
                        (BaseSettingActivity) target, view);
                break;
            case 4:
                SettingActivity.s((SettingActivity) target, view);
                break;
            case 5:
                CreatorTemplateFragment.q(
                        (CreatorTemplateFragment) target, view);
                break;
            case 6:
                MineFragment.h((MineFragment) target, view);
                break;
            case 7:
                SearchTutorialActivity.G(
                        (SearchTutorialActivity) target, view);
                break;
            case 8:
                LikingFragment.a((LikingFragment) target, view);
                break;
            case 9:
                MessagesFragment.l((MessagesFragment) target, view);
                break;
            case 10:
                MineNewsActivity.s((MineNewsActivity) target, view);
                break;
            case 11:
                MineNewsDetailActivity.q(
                        (MineNewsDetailActivity) target, view);
                break;
            case 12:
                CreatorPopupView.handleYesClick(
                        (CreatorPopupView) target, view);
                break;
            case 13:
                HomeClipPopWindow.c((HomeClipPopWindow) target, view);
                break;
            case 14:
                TutorialsDetailActivity.I(
                        (TutorialsDetailActivity) target, view);
                break;
            case 15:
                ClearCacheDialog.a((ClearCacheDialog) target, view);
                break;
            case 16:
                StopServiceNoteDialog.a(
                        (StopServiceNoteDialog) target, view);
                break;
            case 17:
                AccretionServiceDialog.dispatchCancelClick(
                        (AccretionServiceDialog) target, view);
                break;
            case 18:
                FullServiceDialog.dispatchCancelClick((FullServiceDialog) target, view);
                break;
            case 19:
                RotationPopupWiew.b(
                        (RotationPopupWiew) target, view);
                break;
            case 20:
                CommentTipsDialog.a((CommentTipsDialog) target, view);
                break;
            case 21:
                EditorExitDialog.f((EditorExitDialog) target, view);
                break;
            case 22:
                UnlockPaidTemplateDialog.c(
                        (UnlockPaidTemplateDialog) target, view);
                break;
            case 23:
                UploadSelectPopWindow.c(
                        (UploadSelectPopWindow) target, view);
                break;
            case 24:
                MaterialsMediaFragment.g(
                        (MaterialsMediaFragment) target, view);
                break;
            case 25:
                DeletePopWindow.a((DeletePopWindow) target, view);
                break;
            case 26:
                MediaCropImageFragment.e(
                        (MediaCropImageFragment) target, view);
                break;
            case 27:
                MediaCropVideoFragment.g(
                        (MediaCropVideoFragment) target, view);
                break;
            case 28:
                CoverSetActivity.A((CoverSetActivity) target, view);
                break;
            // Indexes other than 0 to 28, including negatives, all cast target to SettingView.
            default:
                SettingView.d((SettingView) target, view);
        }
    }

    /**
     * Target first, index second.
     */
    public ActivityClickHandler2(Object obj, int i) {
        this.action = i;
        this.target = obj;
    }
}
