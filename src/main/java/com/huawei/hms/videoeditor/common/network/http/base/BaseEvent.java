package com.huawei.hms.videoeditor.common.network.http.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * The base event
 *
 */
@KeepOriginal
public class BaseEvent extends InnerEvent {

    /**
     * The construction method
     *
     * @param interfaceName interface Name
     */
    public BaseEvent(String interfaceName) {
        setInterfaceName(interfaceName);
        // Every BaseEvent requests HTTP/2 unless changed later. BaseConverter copies this flag
        // into the HttpRequest.
        setHttpV2(true);
    }

}
