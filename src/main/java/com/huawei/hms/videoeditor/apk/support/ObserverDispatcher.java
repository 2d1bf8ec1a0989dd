package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorPicturesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.TutorialsHomeFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.LikingFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.ml.mediacreative.model.message.cloud.query.SocialListResp;
import com.huawei.hms.videoeditor.sdk.bean.HVEWordStyle;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsMediaFragment;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.delegate.FoldScreenDelegate;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.MaterialEditData;
import com.huawei.hms.videoeditor.ui.mediaeditor.materialedit.PreviewEffectEditFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.menu.VideoClipsPlayFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.CoverSetActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.upload.fragment.CoverMaterialEditFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.model.ExportResult;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialDetailsPreViewFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickCommonFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickVideoCommonFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.MediaSingleActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.aicaption.fragment.CaptionRecognitionResultFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.CreateFilterActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.faceprivacy.FaceBlockingPreviewFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingFragment;
import com.huawei.hms.videoeditor.ui.menu.ai.stabilization.PreventJudderFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.data.MenuItem;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickAIFragmentDelegate;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickFragmentDelegate;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;

import java.util.ArrayList;
import java.util.List;

/**
 * One Observer class serving many screens. eventId picks the handler, and because it is fixed at
 * construction, an instance always routes to the same handler.
 */
public final class ObserverDispatcher implements Observer {
    public final int eventId;
    public final Object target;

    /**
     * The target must be an instance of the class used by the case for this id, or the cast in
     * onChanged throws ClassCastException on the first change.
     */
    public ObserverDispatcher(Object obj, int i) {
        this.eventId = i;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each case casts both the target and the value to the handler's parameter types. A value
        // of another type throws ClassCastException. A null value passes the cast and reaches the
        // handler as null.
        switch (this.eventId) {
            case 0:
                CreatorCoursesFragment.onStringChanged((CreatorCoursesFragment) this.target, (String) obj);
                return;
            case 1:
                CreatorPicturesFragment.onStringChanged((CreatorPicturesFragment) this.target, (String) obj);
                return;
            case 2:
                ClipFragment.onStringChanged((ClipFragment) this.target, (String) obj);
                return;
            case 3:
                TutorialsHomeFragment.onListChanged((TutorialsHomeFragment) this.target, (List) obj);
                return;
            case 4:
                LikeTemplateFragment.onBooleanChanged((LikeTemplateFragment) this.target, (Boolean) obj);
                return;
            case 5:
                SearchTutorialActivity.onListChanged((SearchTutorialActivity) this.target, (List) obj);
                return;
            case 6:
                TutorialsPagerFragment.onStringChanged((TutorialsPagerFragment) this.target, (String) obj);
                return;
            case 7:
                LikingFragment.onSocialListChanged((LikingFragment) this.target, (SocialListResp) obj);
                return;
            case 8:
                MessagesFragment.onStringChanged((MessagesFragment) this.target, (String) obj);
                return;
            case 9:
                MaterialsMediaFragment.onMaterialMallChanged((MaterialsMediaFragment) this.target, (QueryMaterialMallResp) obj);
                return;
            case 10:
                MaterialsSearchContentFragment.onIntegerChanged((MaterialsSearchContentFragment) this.target, (Integer) obj);
                return;
            case 11:
                VideoClipsActivity.onBooleanChanged((VideoClipsActivity) this.target, (Boolean) obj);
                return;
            case 12:
                // This case needs an actual ArrayList; any other List implementation fails the
                // cast.
                FoldScreenDelegate.onListChanged((FoldScreenDelegate) this.target, (ArrayList) obj);
                return;
            case 13:
                PreviewEffectEditFragment.onBooleanChanged((PreviewEffectEditFragment) this.target, (Boolean) obj);
                return;
            case 14:
                VideoClipsPlayFragment.onSelectedDataChanged((VideoClipsPlayFragment) this.target, (SelectedData) obj);
                return;
            case 15:
                CoverSetActivity.onWordStyleChanged((CoverSetActivity) this.target, (HVEWordStyle) obj);
                return;
            case 16:
                CoverMaterialEditFragment.onListChanged((CoverMaterialEditFragment) this.target, (List) obj);
                return;
            case 17:
                ExportFragment.onExportResult((ExportFragment) this.target, (ExportResult) obj);
                return;
            case 18:
                MaterialDetailsPreViewFragment.onDownloadInfoChanged((MaterialDetailsPreViewFragment) this.target, (MaterialsDownloadInfo) obj);
                return;
            case 19:
                MaterialFragment.onListChanged((MaterialFragment) this.target, (List) obj);
                return;
            case 20:
                MediaPickCommonFragment.onListChanged((MediaPickCommonFragment) this.target, (List) obj);
                return;
            case 21:
                PickVideoCommonFragment.onIntegerChanged((PickVideoCommonFragment) this.target, (Integer) obj);
                return;
            case 22:
                MediaSingleActivity.onIntegerChanged((MediaSingleActivity) this.target, (Integer) obj);
                return;
            case 23:
                CaptionRecognitionResultFragment.onListChanged((CaptionRecognitionResultFragment) this.target, (List) obj);
                return;
            case 24:
                CreateFilterActivity.onListChanged((CreateFilterActivity) this.target, (List) obj);
                return;
            case 25:
                FaceBlockingPreviewFragment.onBooleanChanged((FaceBlockingPreviewFragment) this.target, (Boolean) obj);
                return;
            case 26:
                PersonTrackingFragment.onBooleanChanged((PersonTrackingFragment) this.target, (Boolean) obj);
                return;
            case 27:
                PreventJudderFragment.onIntegerChanged((PreventJudderFragment) this.target, (Integer) obj);
                return;
            case 28:
                MenuClickAIFragmentDelegate.onMaterialEditDataChanged((MenuClickAIFragmentDelegate) this.target, (MaterialEditData) obj);
                return;
            // Every id not listed above lands here, including negative and out-of-range ids.
            // Adding a new case therefore changes where an instance created with that id is
            // routed.
            default:
                MenuClickFragmentDelegate.onMenuItemChanged((MenuClickFragmentDelegate) this.target, (MenuItem) obj);
                return;
        }
    }
}
