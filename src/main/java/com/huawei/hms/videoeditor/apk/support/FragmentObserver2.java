package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.common.bean.MaterialsDownloadInfo;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextFlowerFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.fragment.EditTextStyleFragment;
import com.huawei.hms.videoeditor.ui.menu.canvas.background.fragment.CanvasBackgroundFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.chromamatting.ChromaMattingFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.AnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.EditTextAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.animation.fragment.StickerAnimationFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialItemFragment;
import com.huawei.hms.videoeditor.ui.menu.effects.special.fragment.SpecialPanelFragment;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageFragment;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentPhotoFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.MomentResumeFragment;
import com.huawei.hms.videoeditor.ui.moment.fragment.TemplateSelectionFragment;
import com.huawei.hms.videoeditor.ui.template.comment.CommentDetailFragment;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionEvent;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.videoeditor.generate.HncActivity;
import com.huawei.videoeditor.generate.studycenter.fragment.FavoriteFragment;

import java.util.List;
import java.util.Map;

/**
 * Fragment Observer
 */
public final class FragmentObserver2 implements Observer {
    /**
     * Kind selects both the target's class and the expected value type. Kinds 0 to 15 map to the
     * listed handlers, and any other kind goes to FavoriteFragment.
     */
    public final int kind;
    public final Object target;

    /**
     * Fragment Observer
     * @param target Fragment
     * @param kind target type
     */
    public FragmentObserver2(Object target, int kind) {
        // Kind must match the target's class. A mismatch shows up only when the first change
        // arrives, as a ClassCastException.
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        // Values by kind: MaterialsDownloadInfo for 0, 2, 5 and 7; List for 1 and 11; Boolean for
        // 3, 10 and 12; Integer for 4, 6, 8 and 15; String for 9; Map for 13; ActionResp for 14;
        // ActionEvent otherwise.
        switch (this.kind) {
            case 0:
                EditTextFlowerFragment.onDownloadInfoChanged((EditTextFlowerFragment)this.target, (MaterialsDownloadInfo)obj);
                return;
            case 1:
                EditTextStyleFragment.onItemsChanged((EditTextStyleFragment)this.target, (List)obj);
                return;
            case 2:
                CanvasBackgroundFragment.onDownloadInfoChanged((CanvasBackgroundFragment)this.target, (MaterialsDownloadInfo)obj);
                return;
            case 3:
                ChromaMattingFragment.onStateChanged((ChromaMattingFragment)this.target, (Boolean)obj);
                return;
            case 4:
                AnimationFragment.onValueChanged((AnimationFragment)this.target, (Integer)obj);
                return;
            case 5:
                EditTextAnimationFragment.onDownloadInfoChanged((EditTextAnimationFragment)this.target, (MaterialsDownloadInfo)obj);
                return;
            case 6:
                StickerAnimationFragment.onValueChanged((StickerAnimationFragment)this.target, (Integer)obj);
                return;
            case 7:
                SpecialItemFragment.onDownloadInfoChanged((SpecialItemFragment)this.target, (MaterialsDownloadInfo)obj);
                return;
            case 8:
                SpecialPanelFragment.onValueChanged((SpecialPanelFragment)this.target, (Integer)obj);
                return;
            case 9:
                CoverImageFragment.onTextChanged((CoverImageFragment)this.target, (String)obj);
                return;
            case 10:
                MomentActivity.onExportingChanged((MomentActivity)this.target, (Boolean)obj);
                return;
            case 11:
                MomentPhotoFragment.onItemsChanged((MomentPhotoFragment)this.target, (List)obj);
                return;
            case 12:
                MomentResumeFragment.onStateChanged((MomentResumeFragment)this.target, (Boolean)obj);
                return;
            case 13:
                TemplateSelectionFragment.onMapChanged((TemplateSelectionFragment)this.target, (Map)obj);
                return;
            case 14:
                CommentDetailFragment.onActionResp((CommentDetailFragment)this.target, (ActionResp)obj);
                return;
            case 15:
                HncActivity.onValueChanged((HncActivity)this.target, (Integer)obj);
                return;
            // Any kind outside 0 to 15, negative ones included, lands here.
            default:
                FavoriteFragment.onActionEvent((FavoriteFragment)this.target, (ActionEvent)obj);
                return;
        }
    }
}
