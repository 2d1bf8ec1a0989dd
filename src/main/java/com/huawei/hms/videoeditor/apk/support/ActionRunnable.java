package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.fragment.EditTempalteFragment;
import com.huawei.hms.videoeditor.ui.menu.edit.crop.activity.CropNewActivity;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CardImageEditActivity;
import com.huawei.hms.videoeditor.ui.menu.track.cover.CoverImageFragment;
import com.huawei.hms.videoeditor.ui.moment.activity.MomentActivity;
import com.huawei.hms.videoeditor.ui.moment.fragment.TemplateSelectionFragment;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.MomentViewModel;
import com.huawei.hms.videoeditor.ui.template.module.VideoModuleEditFragment;
import com.huawei.hms.videoeditor.ui.track.avthumbnail.VolumeRequestManager;
import com.huawei.videoeditor.generate.studycenter.fragment.StudyRecordFragment;

import java.util.List;

/**
 * Runs one of several unrelated static tasks, chosen by action. The target must match the type
 * that the case casts to, or run throws ClassCastException.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void run() {
        // Actions 0 to 9 map to fixed handlers. Any other value reaches the study record handler.
        switch (action) {
            case 0:
                EditTempalteFragment.runTemplateTask((EditTempalteFragment) target);
                return;
            case 1:
                CropNewActivity.runCropTask((CropNewActivity) target);
                return;
            case 2:
                CardImageEditActivity.runCardImageTask((CardImageEditActivity) target);
                return;
            case 3:
                CoverImageFragment.runCoverTask((CoverImageFragment) target);
                return;
            case 4:
                MomentActivity.invokeChangeOrientation((MomentActivity) target);
                return;
            case 5:
                TemplateSelectionFragment.showNoWifiToast((TemplateSelectionFragment) target);
                return;
            case 6:
                // Unlike the other cases, this target is a list rather than a screen or view
                // model.
                MomentViewModel.cacheElementBitmaps((List) target);
                return;
            case 7:
                MomentViewModel.setPlayStatePlaying((MomentViewModel) target);
                return;
            case 8:
                VideoModuleEditFragment.runModuleEditTask((VideoModuleEditFragment) target);
                return;
            case 9:
                VolumeRequestManager.runVolumeRequest((VolumeRequestManager) target);
                return;
            default:
                StudyRecordFragment.postAdapterDataChangedOnRefresh((StudyRecordFragment) target);
                return;
        }
    }
}
