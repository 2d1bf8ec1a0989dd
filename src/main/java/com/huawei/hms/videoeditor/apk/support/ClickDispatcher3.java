package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.hms.ml.mediacreative.model.ServiceModeSettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineNewFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MineNewsDetailActivity;
import com.huawei.hms.ml.mediacreative.model.view.HomeClipPopWindow;
import com.huawei.hms.ml.mediacreative.model.view.dialog.StopFlowerServiceDialog;
import com.huawei.hms.ml.mediacreative.model.view.dialog.UnlockPaidCourseDialog;
import com.huawei.hms.videoeditor.terms.privacy.BaseServiceDialog;
import com.huawei.hms.videoeditor.terms.privacy.VideoEditServiceUpdateDialog;
import com.huawei.hms.videoeditor.ui.common.view.ExclusiveFilterPopupView;
import com.huawei.hms.videoeditor.ui.common.view.dialog.TipsDialog;
import com.huawei.hms.videoeditor.ui.common.view.dialog.UploadAITipsDialog;
import com.huawei.hms.videoeditor.ui.materialshop.activity.MaterialDetailActivity;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsMediaFragment;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;
import com.huawei.hms.videoeditor.ui.mediacrop.fragment.MediaCropImageFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.DefaultPlayControlView;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.TopNavBarFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportSuccessFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialDetailsPreViewFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateGuideActivity;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateRecommendActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionFragment;

/**
 * One listener class serves many screens. id selects the static handler, and target must be an
 * instance of that handler's class.
 */
public final class ClickDispatcher3 implements View.OnClickListener {
    public final int id;
    public final Object target;
    /**
     * id and target are fixed at construction. A mismatched pair fails only when clicked, with a
     * ClassCastException.
     */
    public ClickDispatcher3(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Ids 0 to 28 each have their own case. Renumbering a case changes which handler existing
        // listeners reach, so a new handler needs an unused id.
        switch (id) {
            case 0:
                // Every case passes the target first and the clicked view second.
                FloatValueConsumer.handleClick((FloatValueConsumer) target, view);
                break;
            case 1:
                ServiceModeSettingActivity.onBackClick((ServiceModeSettingActivity) target, view);
                break;
            case 2:
                ClipFragment.onSelectDeleteClick((ClipFragment) target, view);
                break;
            case 3:
                MineFragment.forwardOpenMessagesClick((MineFragment) target, view);
                break;
            case 4:
                MineNewFragment.handleMyFundClick((MineNewFragment) target, view);
                break;
            case 5:
                TutorialsPagerFragment.onErrorRetryClick((TutorialsPagerFragment) target, view);
                break;
            case 6:
                MessagesFragment.onDeleteSelectedClick((MessagesFragment) target, view);
                break;
            case 7:
                MineNewsDetailActivity.closePage((MineNewsDetailActivity) target, view);
                break;
            case 8:
                HomeClipPopWindow.handleWindowClick((HomeClipPopWindow) target, view);
                break;
            case 9:
                StopFlowerServiceDialog.onClearDataClick((StopFlowerServiceDialog) target, view);
                break;
            case 10:
                UnlockPaidCourseDialog.onCancelClick3((UnlockPaidCourseDialog) target, view);
                break;
            case 11:
                BaseServiceDialog.handleBaseServiceClick((BaseServiceDialog) target, view);
                break;
            case 12:
                VideoEditServiceUpdateDialog.onCancelClick((VideoEditServiceUpdateDialog) target, view);
                break;
            case 13:
                ExclusiveFilterPopupView.handlePopupClick((ExclusiveFilterPopupView) target, view);
                break;
            case 14:
                TipsDialog.handleCloseClick((TipsDialog) target, view);
                break;
            case 15:
                UploadAITipsDialog.handleCloseClick((UploadAITipsDialog) target, view);
                break;
            case 16:
                MaterialDetailActivity.onCheckBoxClick((MaterialDetailActivity) target, view);
                break;
            case 17:
                MaterialsMediaFragment.openPopularMore((MaterialsMediaFragment) target, view);
                break;
            case 18:
                MaterialsSearchContentFragment.onRetryClick((MaterialsSearchContentFragment) target, view);
                break;
            case 19:
                MediaCropImageFragment.handleCropClick((MediaCropImageFragment) target, view);
                break;
            case 20:
                DefaultPlayControlView.handlePlayControlClick((DefaultPlayControlView) target, view);
                break;
            case 21:
                TopNavBarFragment.handleExportClick((TopNavBarFragment) target, view);
                break;
            case 22:
                ExportFragment.handleExportFragmentClick((ExportFragment) target, view);
                break;
            case 23:
                ExportSuccessFragment.handleExportSuccessClick((ExportSuccessFragment) target, view);
                break;
            case 24:
                MaterialDetailsPreViewFragment.forwardCropClick((MaterialDetailsPreViewFragment) target, view);
                break;
            case 25:
                MediaPickCommonFragment.onPictureTabClick((MediaPickCommonFragment) target, view);
                break;
            case 26:
                MediaSingleActivity.handleSingleMediaClick((MediaSingleActivity) target, view);
                break;
            case 27:
                TemplateGuideActivity.onPromptLayoutClick((TemplateGuideActivity) target, view);
                break;
            case 28:
                TemplateRecommendActivity.onEditButtonClick((TemplateRecommendActivity) target, view);
                break;
            // Any other id, whether negative or above 28, lands here, so target must then be a
            // CaptionRecognitionFragment.
            default:
                CaptionRecognitionFragment.forwardVideoToggleClick((CaptionRecognitionFragment) target, view);
        }
    }
}
