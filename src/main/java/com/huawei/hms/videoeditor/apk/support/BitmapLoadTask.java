package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.videoeditor.ui.template.view.BaseSheetDialogFragment;

/**
 * Runnable whose id picks the job run on target: 4 restores the sheet dialog's window animation.
 */
public final class BitmapLoadTask implements Runnable {
    public final int type;

    public final Object target;

    public BitmapLoadTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        if (this.type == 4) {
            BaseSheetDialogFragment.applyDialogAnimation((BaseSheetDialogFragment) this.target);
        }
    }
}
