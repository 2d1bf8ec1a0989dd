/*
 * Single callback reporting upload progress as an int together with a finished flag.
 */
package com.huawei.hms.videoeditor.sdk.engine.ai.cloud;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public interface UploadProgressListener {
    void onUploadProgress(int progress, boolean finished);
}
