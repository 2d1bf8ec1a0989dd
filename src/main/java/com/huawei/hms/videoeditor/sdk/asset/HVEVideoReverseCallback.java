package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/*
 * This class includes information about the video reverse callback.
 */
@KeepOriginal
public interface HVEVideoReverseCallback {

    /**
     * This method is called when reverse is completed successfully.
     */
    public void onSuccess();

    /**
     * Called when reverse is not completed successfully.
     *
     * @param errorCode Error code.
     * @param errorMsg Error message.
     */
    public void onFail(int errorCode, String errorMsg);

    /**
     * Reverse the current progress.
     *
     * @param taskId Task ID.
     * @param Progress Reverse progress.
     */
    public void onProgress(long taskId, long Progress);

    /**
     * Called when the reverse process is canceled.
     */
    public void onCancel();
}
