/*
 * Forwards a click to the upload template edit activity's next-step handler, with the stored
 * activity and the clicked view. A type other than 1 leaves the click unhandled.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.view.View;

import com.huawei.videoeditor.generate.template.UploadTemplateEditActivity;

/**
 * Click listener of the template upload screen: 1 the next step button.
 */
public final class NextStepClickListener implements View.OnClickListener {
    public final int type;

    public final UploadTemplateEditActivity activity;

    public NextStepClickListener(UploadTemplateEditActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.type == 1) {
            UploadTemplateEditActivity.onNextStepClick(this.activity, view);
        }
    }
}
