/*
 * Callback receiving download progress as the length downloaded so far and the total length.
 */
package com.huawei.hms.audioeditor.sdk.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public interface AIModelDownloadListener {
    void onProcess(long alreadyDownLength, long totalLength);
}
