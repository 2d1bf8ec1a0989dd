/*
 * Passes the editor's seek-finished event to one of two static handlers chosen by mode. Mode 0
 * goes to AutoPreviewActivity$5.handleSeekFinished, and any other value goes to
 * AutoPreviewActivity.handlePauseSeekFinished.
 */
package com.huawei.hms.videoeditor.autotemplate;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;

public final class PreviewSeekCallback implements HuaweiVideoEditor.SeekCallback {
    public final int mode;
    public final Object target;

    /**
     * Nothing is checked here. The target must match the class the mode selects, because the cast
     * happens only when the seek finishes.
     */
    public PreviewSeekCallback(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onSeekFinished() {
        switch(this.mode) {
            case 0: {
                AutoPreviewActivity$5.handleSeekFinished(((AutoPreviewActivity$5)this.target));
                return;
            }
            default: {
                AutoPreviewActivity.handlePauseSeekFinished(((AutoPreviewActivity)this.target));
                return;
            }
        }
    }
}
