package com.huawei.hms.videoeditor.sdk.render;

/**
 * 网络变化处理接口
 */
public interface NetworkChangeListener {
    /**
     * 网络变化处理回调接口
     */
    void networkChange();
}
