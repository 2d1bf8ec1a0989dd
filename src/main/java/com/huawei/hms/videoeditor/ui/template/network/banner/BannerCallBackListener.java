/*
 * Callback contract for banner requests: onFinish delivers a response, onError a
 * MaterialsException, and onUpdate another response of the same type.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

public interface BannerCallBackListener<T> {
    void onFinish(T response);

    /**
     * Call back when Exception
     * @param exception exception
     */
    void onError(MaterialsException exception);

    void onUpdate(T response);
}
