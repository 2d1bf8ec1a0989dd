package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.ml.mediacreative.model.view.dialog.ClipDeleteDialog;
import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.moment.viewmodel.TemplateSelectionViewModel;

import java.util.List;

/**
 * Seek and dialog callback whose id picks the job run on target with arg: 5 deletes the drafts the delete dialog was
 * confirmed for, 7 plays the template's first time line once the seek is done.
 */
public final class PipSeekCallback implements HuaweiVideoEditor.SeekCallback, ClipDeleteDialog.OnPositiveClickListener {
    public final int type;

    public final Object target;

    public final Object arg;

    public PipSeekCallback(Object target, Object arg, int type) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void onSeekFinished() {
        if (this.type == 7) {
            TemplateSelectionViewModel.playInitialTimeLine((TemplateSelectionViewModel) this.target,
                (HVETimeLine) this.arg);
        }
    }

    @Override
    public void onPositiveClick() {
        if (this.type == 5) {
            ClipFragment.onDeleteConfirm((ClipFragment) this.target, (List) this.arg);
        }
    }
}
