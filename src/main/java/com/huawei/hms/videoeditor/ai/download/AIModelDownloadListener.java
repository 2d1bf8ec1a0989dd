/*
 * Callback that receives download progress as processed and total counts.
 */
package com.huawei.hms.videoeditor.ai.download;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public interface AIModelDownloadListener {

    void onProcess(long processed, long total);
}
