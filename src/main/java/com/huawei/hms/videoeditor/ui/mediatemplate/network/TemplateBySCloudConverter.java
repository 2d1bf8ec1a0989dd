package com.huawei.hms.videoeditor.ui.mediatemplate.network;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * Base of the converters of the template-by-segments requests. The recommendation needs no
 * signed-in account, so no login token is sent.
 */
public abstract class TemplateBySCloudConverter<E extends BaseEvent, R extends BaseCloudResp>
    extends BaseCloudTokenConverter<E, R> {
    public TemplateBySCloudConverter() {
        isNeedLoginToken = false;
    }
}
