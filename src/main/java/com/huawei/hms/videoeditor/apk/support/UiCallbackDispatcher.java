/*
 * Adapts a seek-finished callback and a progress-dialog cancel into static calls that receive a
 * stored target object.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog;
import com.huawei.hms.videoeditor.ui.menu.arch.base.AIHandleBaseFragment;
import com.huawei.hms.videoeditor.ui.menu.asset.texts.texttemplate.viewmodel.EditTemplateViewModel;

public final class UiCallbackDispatcher implements HuaweiVideoEditor.SeekCallback, CommonProgressDialog.OnClickListener {
    // Selects which target call the shared callbacks forward to.
    public final int type;
    /**
     * Must be an AIHandleBaseFragment when used for cancel and an EditTemplateViewModel when used
     * for seeks, or the cast throws ClassCastException.
     */
    public final Object target;

    public UiCallbackDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // com.huawei.hms.videoeditor.ui.common.view.dialog.CommonProgressDialog.OnClickListener
    public final void onCancel() {
        // Cancelling the dialog passes the target to the fragment's segmentation-cancel handler.
        AIHandleBaseFragment.onSegmentationCancelled((AIHandleBaseFragment) this.target);
    }

    @Override
    public final void onSeekFinished() {
        // Finishing a seek passes the target to EditTemplateViewModel.refreshOnTextSet.
        EditTemplateViewModel.refreshOnTextSet((EditTemplateViewModel) this.target);
    }
}
