package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.videoeditor.ui.mediaeditor.aiblock.AIHintDialog;

/**
 * Cancelling the one-tap creation hint of the clip tab keeps the hint on for the next tap.
 */
public final class CancelDialogListener implements AIHintDialog.OnCancelClickListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    private CancelDialogListener() {
    }

    @Override
    public void onCancelClick() {
        ClipFragment.onAutoHintCancel();
    }
}
