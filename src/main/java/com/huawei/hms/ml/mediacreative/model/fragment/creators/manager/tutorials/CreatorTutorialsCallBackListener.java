package com.huawei.hms.ml.mediacreative.model.fragment.creators.manager.tutorials;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Request callback interface
 */
@KeepOriginal
public interface CreatorTutorialsCallBackListener<T> {
    /**
     * operate complete callback interface
     *
     * @param result Return data object
     */
    void onFinish(T result);

    /**
     * operate error callback interface
     *
     * @param e Return exception
     */
    void onError(Exception e);
}
