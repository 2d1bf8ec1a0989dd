package com.huawei.videolib;

/**
 * 时间提供器
 */
public interface TimeProvider {
    /**
     * 获取当前时间
     *
     * @return 时间
     */
    long getPositionUs();
}
