/*
 * Integer codes that choose where a request's data comes from; HttpMessageSender.send checks
 * FROM_CACHE and FROM_NETWORK, and any other value skips both cache paths.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.constants;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public final class DataFromKeys {
    public static final int FORCE_NETWORK = 1003;

    /**
     * 从本地缓存获取数据
     */
    public static final int FROM_CACHE = 1001;

    /**
     * 从网络获取数据
     */
    public static final int FROM_NETWORK = 1002;
}
