/*
 * Lets AIFilterManager report success or failure of a configuration fetch, without any data.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.aifeatures;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * AI feature callback
 *
 */
@KeepOriginal
public interface AIFilterCallback {
    void onSuccess();
    void onError();
}
