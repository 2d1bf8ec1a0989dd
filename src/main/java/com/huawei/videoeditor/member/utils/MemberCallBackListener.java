/*
 * Callback pair for one member request: onFinish gets the result as type T, onError gets a
 * MemberException.
 */
package com.huawei.videoeditor.member.utils;

import com.huawei.videoeditor.member.network.MemberException;

public interface MemberCallBackListener<T> {
    /**
     * 会员响应成功回调
     *
     * @param resultEntity
     */
    void onFinish(T resultEntity);

    /**
     * 会员响应失败回调
     *
     * @param error
     */
    void onError(MemberException error);
}
