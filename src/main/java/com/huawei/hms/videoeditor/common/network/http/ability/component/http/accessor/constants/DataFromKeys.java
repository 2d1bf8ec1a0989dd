/*
 * Integer codes that select where a request's data comes from; HttpMessageSender.send compares the
 * event's value against FROM_CACHE and FROM_NETWORK.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.constants;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Constants.
 *
 */
@KeepOriginal
public final class DataFromKeys {
    public static final int FROM_CACHE = 1001;

    public static final int FROM_NETWORK = 1002;


    public static final int FORCE_NETWORK = 1003;
}
