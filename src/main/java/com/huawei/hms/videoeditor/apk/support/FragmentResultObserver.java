package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.mediaeditor.selected.SelectedData;
import com.huawei.hms.videoeditor.ui.menu.asset.audio.effect.SoundEffectItemFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.pip.mixes.fragment.PicInPicMixFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.sticker.StickerItemFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.EditTempalteFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.TextTemplatePanelFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.speedchange.fragment.SpeedFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.EditTextAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.adjust.AdjustFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.filter.FilterItemFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.filter.filter.FilterPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialItemFragment;
import com.huawei.hms.videoeditor.ui.menu.track.transitions.TransitionFragment;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateResourceData;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateWordData;
import com.huawei.hms.videoeditor.ui.template.comment.CommentFragment;
import com.huawei.hms.videoeditor.ui.template.detail.DownloadDelegate;
import com.huawei.hms.videoeditor.ui.template.module.activity.SearchTemplateActivity;
import com.huawei.hms.videoeditor.ui.template.module.activity.VideoModuleDetailActivity;
import com.huawei.videoeditor.generate.HncActivity;

import java.util.List;

/**
 * One observer class serves many screens. The type picks the handler, and it also sets the casts
 * applied to target and value.
 */
public final class FragmentResultObserver implements Observer {
    public final int type;
    public final Object target;

    /**
     * obj must be an instance of the class that this type dispatches to. Otherwise the first
     * onChanged call throws ClassCastException.
     */
    public FragmentResultObserver(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Each case casts the value to the type its handler expects, such as Boolean, List,
        // SelectedData or Integer. Any type other than 0 to 17 reaches the default branch. That
        // branch expects an HncActivity target and a List value.
        switch (this.type) {
            case 0:
                SoundEffectItemFragment.onDownloadInfoChanged((SoundEffectItemFragment) this.target, (MaterialsDownloadInfo) obj);
                return;
            case 1:
                PicInPicMixFragment.onSelectedDataChanged((PicInPicMixFragment) this.target, (SelectedData) obj);
                return;
            case 2:
                // The Boolean is passed boxed, so a null value reaches the handler unchanged.
                StickerItemFragment.handleBoundaryPage((StickerItemFragment) this.target, (Boolean) obj);
                return;
            case 3:
                EditTempalteFragment.onStatusChanged((EditTempalteFragment) this.target, (Boolean) obj);
                return;
            case 4:
                TextTemplatePanelFragment.onStatusChanged((TextTemplatePanelFragment) this.target, (Boolean) obj);
                return;
            case 5:
                SpeedFragment.onStatusChanged((SpeedFragment) this.target, (Boolean) obj);
                return;
            case 6:
                EditTextAnimationFragment.onStatusChanged((EditTextAnimationFragment) this.target, (Boolean) obj);
                return;
            case 7:
                StickerAnimationFragment.onListChanged((StickerAnimationFragment) this.target, (List) obj);
                return;
            case 8:
                AdjustFragment.onSelectedDataChanged((AdjustFragment) this.target, (SelectedData) obj);
                return;
            case 9:
                FilterItemFragment.onValueChanged((FilterItemFragment) this.target, (Integer) obj);
                return;
            case 10:
                FilterPanelFragment.onListChanged((FilterPanelFragment) this.target, (List) obj);
                return;
            case 11:
                SpecialItemFragment.onStatusChanged((SpecialItemFragment) this.target, (Boolean) obj);
                return;
            case 12:
                TransitionFragment.onStatusChanged((TransitionFragment) this.target, (Boolean) obj);
                return;
            case 13:
                MomentActivity.onSynthesisLoadingChanged((MomentActivity) this.target, (Boolean) obj);
                return;
            case 14:
                // This case carries an exception from a failed reply rather than data.
                CommentFragment.dispatchAddReplyError((CommentFragment) this.target, (MaterialsException) obj);
                return;
            case 15:
                // The value here is TemplateResourceData, not a list or flag.
                DownloadDelegate.onTemplateResourcesReceived((DownloadDelegate) this.target, (TemplateResourceData) obj);
                return;
            case 16:
                SearchTemplateActivity.updateHasNextPage((SearchTemplateActivity) this.target, (Boolean) obj);
                return;
            case 17:
                VideoModuleDetailActivity.onTemplateWordDataChanged((VideoModuleDetailActivity) this.target, (TemplateWordData) obj);
                return;
            default:
                HncActivity.onCpInfoList((HncActivity) this.target, (List) obj);
                return;
        }
    }
}
