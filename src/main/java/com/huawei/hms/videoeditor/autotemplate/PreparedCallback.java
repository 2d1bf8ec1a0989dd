/*
 * Passes the template adapter's prepare callback on to the UI thread, where the editor is attached
 * to the preview container.
 */
package com.huawei.hms.videoeditor.autotemplate;

import com.huawei.hms.videoeditor.ui.template.MovieScriptAdapter;

class PreparedCallback implements MovieScriptAdapter.PrepareCallback {
    public final AutoPreviewActivity activity;

    public PreparedCallback(AutoPreviewActivity activity) {
        this.activity = activity;
    }

    private void invokePreparedLambda() {
        // Skipped when either the editor or the container is not set.
        if (activity.mHuaweiVideoEditor != null && activity.mSdkPreviewContainer != null) {
            activity.mHuaweiVideoEditor.setDisplay(activity.mSdkPreviewContainer);
        }
    }

    @Override
    public void onPrepared() {
        activity.runOnUiThread(this::invokePreparedLambda);
    }
}
