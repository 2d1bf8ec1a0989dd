package com.huawei.hms.videoeditor.common.network.http.base;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * The token base event
 *
 */
@KeepOriginal
public abstract class BaseTokenEvent extends BaseEvent {
    /**
     * Inner Constructor
     *
     * @param interfaceName interface Name
     */
    public BaseTokenEvent(String interfaceName) {
        // This adds nothing to BaseEvent, so token events also default to HTTP/2.
        super(interfaceName);
    }
}
