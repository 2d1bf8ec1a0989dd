/*
 * Listener for a task's progress, its failure code and message, and a final message with lists of
 * long-keyed float arrays.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;
import java.util.List;

@KeepOriginal
public interface ProgressCallback {
    void onProgress(int progress);

    void onFail(int errorCode, String errMessage);

    void onResult(String extraMessage, List<HashMap<Long, float[]>> normalizeFaces);
}
