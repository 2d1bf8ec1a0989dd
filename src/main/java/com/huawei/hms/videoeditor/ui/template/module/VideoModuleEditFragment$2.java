package com.huawei.hms.videoeditor.ui.template.module;

import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.tools.CropDataHelper;
import com.huawei.hms.videoeditor.ui.template.TemplateManager;
import com.huawei.hms.videoeditor.ui.template.bean.MaterialData;

class VideoModuleEditFragment$2 extends TemplateManager.UpdateVideoEditorCallback {
    public final VideoModuleEditFragment owner;

    /**
     * Runs on the UI thread once the template update finishes. Loading is hidden first, so it is
     * dismissed even when the editor is gone.
     */
    private void runFinishCallback() {
        this.owner.hideLoadingView();
        VideoModuleEditFragment videoModuleEditFragment = this.owner;
        if (videoModuleEditFragment.mEditor == null) {
            SmartLog.e("VideoModuleEditFragment", "generateAssetAndPlay prepareAsset mEditor null return");
            return;
        }
        // Only the element at the current position is passed, so only that slot is refreshed. The
        // last flag is the inverse of full-display mode.
        TemplateManager.getInstance().updateTemplateResources(videoModuleEditFragment.mEditor.getTimeLine(), new VideoModuleEditFragment$2$1(this), !videoModuleEditFragment.isFullDisplay);
        VideoModuleEditFragment videoModuleEditFragment2 = this.owner;
        // Nothing is replaced unless the position indexes the initial data.
        if (videoModuleEditFragment2.position < videoModuleEditFragment2.mModuleEditViewModel.getInitData().size()) {
            MaterialData materialData = (MaterialData) this.owner.mModuleEditViewModel.getInitData().get(this.owner.position);
            MediaData convertMaterialDataToMediaData = CropDataHelper.convertMaterialDataToMediaData(materialData);
            VideoModuleEditFragment videoModuleEditFragment3 = this.owner;
            // Carry over the initial width and height from the media already in this slot, when
            // the list has one.
            if (videoModuleEditFragment3.position < videoModuleEditFragment3.mediaDatas.size()) {
                MediaData mediaData = (MediaData) this.owner.mediaDatas.get(this.owner.position);
                convertMaterialDataToMediaData.setInitWidth(mediaData.getInitWidth());
                convertMaterialDataToMediaData.setInitHeight(mediaData.getInitHeight());
            }
            // The slot is replaced before the asset update and the adapter refresh that follow.
            this.owner.mediaDatas.set(this.owner.position, convertMaterialDataToMediaData);
            this.owner.updateAssetAfterReplace(convertMaterialDataToMediaData);
            if (this.owner.mModuleEditSelectAdapter != null) {
                this.owner.mModuleEditSelectAdapter.notifyItemChanged(this.owner.position);
            }
        }
    }

    public VideoModuleEditFragment$2(VideoModuleEditFragment videoModuleEditFragment) {
        super();
        this.owner = videoModuleEditFragment;
    }

    @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
    public void onCancel(String str, String str2) {
        // Cancel and error both resume playback without replacing any data.
        this.owner.playTimeLineAfterPrepare();
    }

    @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
    public void onError(String str, String str2) {
        this.owner.playTimeLineAfterPrepare();
    }

    @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
    public void onFinish(Object obj) {
        // Without an activity there is nothing to post to. The result is dropped, and the loading
        // view shown in onStart stays up.
        if (this.owner.mActivity == null) {
            return;
        }
        // The finish work touches views, so it is posted to the UI thread.
        this.owner.mActivity.runOnUiThread(() -> runFinishCallback());
    }

    @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
    public void onProgress(int i) {
    }

    @Override // com.huawei.hms.videoeditor.ui.template.TemplateManager.UpdateVideoEditorCallback
    public void onStart() {
        this.owner.showLoadingView();
    }
}
