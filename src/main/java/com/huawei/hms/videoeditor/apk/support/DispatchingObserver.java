package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.huawei.hms.ml.mediacreative.model.SettingActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorCoursesFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.creators.fragment.CreatorVideoFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.main.MineNewFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.template.LikeTemplateFragment;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.SearchTutorialActivity;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.TutorialsPagerFragment;
import com.huawei.hms.ml.mediacreative.model.message.activity.MessagesFragment;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.common.baseactivitydata.DataUtil;
import com.huawei.hms.videoeditor.ui.common.bean.DragData;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.materialshop.fragment.MaterialsSearchContentFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;
import com.huawei.hms.videoeditor.ui.mediaeditor.delegate.FoldScreenDelegate;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportFragment;
import com.huawei.hms.videoeditor.ui.mediaexport.fragment.ExportSuccessFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MaterialItemFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.MediaPickRootFragment;
import com.huawei.hms.videoeditor.ui.mediapick.fragment.PickPictureCommonFragment;
import com.huawei.hms.videoeditor.ui.mediasingle.activity.crop.CropFragment;
import com.huawei.hms.videoeditor.ui.mediatemplate.activity.TemplateRecommendActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.aifilter.CreateFilterActivity;
import com.huawei.hms.videoeditor.ui.menu.ai.persontrack.PersonTrackingFragment;
import com.huawei.hms.videoeditor.ui.menu.arch.delegate.MenuClickDirectDelegate;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.changevoice.ChangeVoiceFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.image.ImageDurationFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextBubblesFragment;
import com.huawei.hms.videoeditor.ui.template.network.user.response.QueryMaterialMallResp;

import java.util.List;

/**
 * One Observer class serves many screens. type picks the static handler that gets the change, and
 * target is the object that handler works on. target must be of the class the chosen case casts it
 * to, and each value must match that case's cast, or onChanged throws ClassCastException.
 */
public final class DispatchingObserver implements Observer {
    public final int type;

    /**
     * Arguments come as (target, type). Type values 0 to 28 select a named case; any other value
     * falls to the default.
     */
    public DispatchingObserver(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    public final Object target;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each case returns right after its handler, so exactly one handler runs per change. A
        // null value passes every cast and reaches the handler as null.
        switch (this.type) {
            case 0:
                SettingActivity.onSettingChanged((SettingActivity) this.target, (Boolean) obj);
                return;
            case 1:
                CreatorCoursesFragment.onCoursesStateChanged((CreatorCoursesFragment) this.target, (String) obj);
                return;
            case 2:
                CreatorTemplateFragment.onTemplateStateChanged((CreatorTemplateFragment) this.target, (String) obj);
                return;
            case 3:
                CreatorVideoFragment.onVideoStateChanged((CreatorVideoFragment) this.target, (String) obj);
                return;
            case 4:
                MineFragment.onMineStateChanged((MineFragment) this.target, (String) obj);
                return;
            case 5:
                MineNewFragment.onMineStateChanged((MineNewFragment) this.target, (String) obj);
                return;
            case 6:
                LikeTemplateFragment.onLikeStateChanged((LikeTemplateFragment) this.target, (String) obj);
                return;
            case 7:
                SearchTutorialActivity.onSearchStateChanged((SearchTutorialActivity) this.target, (String) obj);
                return;
            case 8:
                TutorialsPagerFragment.onTutorialsChanged((TutorialsPagerFragment) this.target, (List) obj);
                return;
            case 9:
                MessagesFragment.onMessagesResponse((MessagesFragment) this.target, (BaseCloudResp) obj);
                return;
            case 10:
                // This case only needs target to be a Context, not a particular screen class.
                DataUtil.onVersionDisableChanged((Context) this.target, (Boolean) obj);
                return;
            case 11:
                MaterialsSearchContentFragment.onMaterialMallResult((MaterialsSearchContentFragment) this.target, (QueryMaterialMallResp) obj);
                return;
            case 12:
                VideoClipsActivity.onTimeChanged((VideoClipsActivity) this.target, (Long) obj);
                return;
            case 13:
                FoldScreenDelegate.onItemsChanged((FoldScreenDelegate) this.target, (List) obj);
                return;
            case 14:
                ExportFragment.onExportStateChanged((ExportFragment) this.target, (Boolean) obj);
                return;
            case 15:
                ExportSuccessFragment.onExportSuccessStateChanged((ExportSuccessFragment) this.target, (Boolean) obj);
                return;
            case 16:
                MaterialItemFragment.onDownloadInfoChanged((MaterialItemFragment) this.target, (MaterialsDownloadInfo) obj);
                return;
            case 17:
                MediaPickRootFragment.onDragDataChanged((MediaPickRootFragment) this.target, (DragData) obj);
                return;
            case 18:
                PickPictureCommonFragment.onPickValueChanged((PickPictureCommonFragment) this.target, (Integer) obj);
                return;
            case 19:
                CropFragment.onCropStateChanged((CropFragment) this.target, (Boolean) obj);
                return;
            case 20:
                TemplateRecommendActivity.onRecommendStateChanged((TemplateRecommendActivity) this.target, (Boolean) obj);
                return;
            case 21:
                CreateFilterActivity.onPagedListChanged((CreateFilterActivity) this.target, (PagedList) obj);
                return;
            case 22:
                PersonTrackingFragment.onTrackingTimeChanged((PersonTrackingFragment) this.target, (Long) obj);
                return;
            case 23:
                MenuClickDirectDelegate.onMenuIdChanged((MenuClickDirectDelegate) this.target, (Integer) obj);
                return;
            case 24:
                ChangeVoiceFragment.onVoiceStateChanged((ChangeVoiceFragment) this.target, (Boolean) obj);
                return;
            case 25:
                SoundEffectFragment.onMaterialChanged((SoundEffectFragment) this.target, (MaterialsCutContent) obj);
                return;
            case 26:
                ImageDurationFragment.onAssetChanged((ImageDurationFragment) this.target, (HVEAsset) obj);
                return;
            case 27:
                StickerItemFragment.onStickersChanged((StickerItemFragment) this.target, (List) obj);
                return;
            case 28:
                EditPanelFragment.onPanelStateChanged((EditPanelFragment) this.target, (Boolean) obj);
                return;
            // The default covers 29 and every unlisted value, negatives included. A wrong type
            // therefore goes to the text bubble handler, and unless target is an
            // EditTextBubblesFragment the cast throws.
            default:
                EditTextBubblesFragment.onBubbleStateChanged((EditTextBubblesFragment) this.target, (String) obj);
                return;
        }
    }
}
