/*
 * Generic callback contract for an authentication request: onAuthFinish delivers a result of type
 * T, and onAuthError delivers the failure as an Exception, on top of what
 * MaterialsCallBackListener declares.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.listener;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.MaterialsCallBackListener;

@KeepOriginal
public interface IMaterialsAuthCallBackListener<T> extends MaterialsCallBackListener {
    /**
     * 认证的响应结果
     */
    void onAuthFinish(T t);

    /**
     * 认证失败
     *
     * @param errorCode
     */
    void onAuthError(Exception errorCode);
}
