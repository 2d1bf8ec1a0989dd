/*
 * Base callback for media selection whose failure path only logs a fixed error.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.phoneservice.faq.base.util.FaqLogger;

public abstract class MediaSelectCallback<T> extends FutureUtilsBase {
    @Override
    public final void onFailed(EmptyResult emptyResult) {
        FaqLogger.e("model_medias", "MediaSelectException");
    }
}
