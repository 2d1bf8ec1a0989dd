package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.MainActivity;
import com.huawei.hms.ml.mediacreative.model.MyLikeActivity;
import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.view.CreatorPopupView;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipSettingPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.TutorialsDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.UploadPopWindow;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceDialog;
import com.huawei.hms.videoeditor.ui.common.view.ExclusiveFilterPopupView;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonBottomDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.ProgressDialog;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropImageFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.TemplateCropVideoFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.TopNavBarFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportSuccessFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.view.SettingView;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.dialog.ResolutionDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.dialog.CaptionReminderDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.ExclusiveFilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifun.dialog.MotionPhotoExitDialog;
import com.huawei.hms.videoeditor.ui.menu.ai.beautify.BeautifyFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingFragment;

/**
 * Click listener that routes to the handler selected by {@code index}.
 */
public final class ClickRouter implements View.OnClickListener {
    /**
     * Fixed at construction. Values 0 to 28 pick a specific handler, and every other value,
     * negatives included, falls to FaceBlockingFragment.
     */
    public final int index;
    /**
     * Must be an instance of the class that index routes to. Otherwise the cast fails with
     * ClassCastException at click time, not when the listener is created.
     */
    public final Object target;

    public ClickRouter(Object target, int index) {
        this.index = index;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each case casts target to a different class. Renumbering a case silently reroutes every
        // listener created with that index.
        switch (this.index) {
            case 0:
                MainActivity.startFullServiceMode((MainActivity) this.target, view);
                return;
            case 1:
                MyLikeActivity.dispatchBackClick((MyLikeActivity) this.target, view);
                return;
            case 2:
                SettingActivity.invokeCheckUpdateClick((SettingActivity) this.target, view);
                return;
            case 3:
                MineFragment.forwardOpenCreatorClick((MineFragment) this.target, view);
                return;
            case 4:
                TutorialsHomeFragment.onEmptyRetryClick((TutorialsHomeFragment) this.target, view);
                return;
            case 5:
                LikeTemplateFragment.invokeErrorRetry((LikeTemplateFragment) this.target, view);
                return;
            case 6:
                SearchTutorialActivity.onErrorRetryClick((SearchTutorialActivity) this.target, view);
                return;
            case 7:
                CreatorPopupView.handle30Click((CreatorPopupView) this.target, view);
                return;
            case 8:
                HomeClipSettingPopWindow.dispatchRenameClick((HomeClipSettingPopWindow) this.target, view);
                return;
            case 9:
                TutorialsDetailActivity.handleCollectClick((TutorialsDetailActivity) this.target, view);
                return;
            case 10:
                UploadPopWindow.dispatchUploadVidClick((UploadPopWindow) this.target, view);
                return;
            case 11:
                BaseServiceDialog.handleCancelClick((BaseServiceDialog) this.target, view);
                return;
            case 12:
                VideoEditServiceDialog.dispatchCancel((VideoEditServiceDialog) this.target, view);
                return;
            case 13:
                ExclusiveFilterPopupView.onPopupItemClick((ExclusiveFilterPopupView) this.target, view);
                return;
            case 14:
                CommonBottomDialog.onDialogItemClick((CommonBottomDialog) this.target, view);
                return;
            case 15:
                ProgressDialog.onDialogButtonClick((ProgressDialog) this.target, view);
                return;
            case 16:
                MediaCropImageFragment.onCropViewClick((MediaCropImageFragment) this.target, view);
                return;
            case 17:
                MediaCropVideoFragment.onCropViewClick((MediaCropVideoFragment) this.target, view);
                return;
            case 18:
                TemplateCropVideoFragment.onCropViewClick((TemplateCropVideoFragment) this.target, view);
                return;
            case 19:
                TopNavBarFragment.handleBackClick((TopNavBarFragment) this.target, view);
                return;
            case 20:
                ExportSuccessFragment.onExportViewClick((ExportSuccessFragment) this.target, view);
                return;
            case 21:
                SettingView.dispatchHighDynamicRangeClick((SettingView) this.target, view);
                return;
            case 22:
                MediaSingleActivity.onSingleViewClick((MediaSingleActivity) this.target, view);
                return;
            case 23:
                // Cases 16, 17, 18 and 23 all call an onCropViewClick, but on four different
                // classes. The index alone decides which one, so a matching method name does not
                // make targets interchangeable.
                CropFragment.onCropViewClick((CropFragment) this.target, view);
                return;
            case 24:
                ResolutionDialog.onHighClick((ResolutionDialog) this.target, view);
                return;
            case 25:
                CaptionReminderDialog.forwardCancelClick((CaptionReminderDialog) this.target, view);
                return;
            case 26:
                ExclusiveFilterPanelFragment.onPanelViewClick((ExclusiveFilterPanelFragment) this.target, view);
                return;
            case 27:
                MotionPhotoExitDialog.handlePositiveClick((MotionPhotoExitDialog) this.target, view);
                return;
            case 28:
                BeautifyFragment.onResetClick((BeautifyFragment) this.target, view);
                return;
            // Catch-all branch, reached by index 29 and by any value outside 0 to 28.
            default:
                FaceBlockingFragment.onBlockingViewClick((FaceBlockingFragment) this.target, view);
                return;
        }
    }
}
