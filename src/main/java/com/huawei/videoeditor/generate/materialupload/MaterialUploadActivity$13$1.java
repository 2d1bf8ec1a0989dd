package com.huawei.videoeditor.generate.materialupload;

import com.huawei.hms.videoeditor.sdk.materials.network.response.ProgressResp;

class MaterialUploadActivity$13$1 implements Runnable {
    public final MaterialUploadActivity$13 this$1;
    public final ProgressResp val$progress;

    public MaterialUploadActivity$13$1(MaterialUploadActivity$13 this$1, ProgressResp progress) {
        this.this$1 = this$1;
        this.val$progress = progress;
    }

    @Override
    public void run() {
        // In HDR mode only progress above 16 reaches the dialog; lower values are dropped.
        if (this.this$1.this$0.mHdr2SdrViewModel.isHdr()) {
            if (this.val$progress.getProgress() > 16) {
                // Runs on the UI thread, posted from onProgress.
                this.this$1.this$0.materialUploadDialog.setProgress(this.val$progress.getProgress());
            }
        } else {
            this.this$1.this$0.materialUploadDialog.setProgress(this.val$progress.getProgress());
        }
    }
}
