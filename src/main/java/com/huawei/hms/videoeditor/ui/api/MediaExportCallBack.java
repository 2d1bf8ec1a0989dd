package com.huawei.hms.videoeditor.ui.api;

/**
 * Told by the editor when a media has been saved.
 */
public interface MediaExportCallBack {
    void onMediaExportSuccess(MediaInfo mediaInfo);
}
