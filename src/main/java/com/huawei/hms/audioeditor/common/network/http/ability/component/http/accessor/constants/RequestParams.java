/*
 * String keys for HTTP requests: the Content-Type header name, and the names of the appInfo,
 * request and deviceInfo fields in the JSON request body.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.constants;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public final class RequestParams {
    public static final String PARAM_CONTENT_TYPE = "Content-Type";

    /**
     * http Body中的appInfo字段
     */
    public static final String REST_PARAM_BODY_APP_INFO = "appInfo";

    /**
     * http Body中的request字段
     */
    public static final String REST_PARAM_BODY_DATA = "request";

    /**
     * http Body中的deviceInfo字段
     */
    public static final String REST_PARAM_BODY_DEVICE_INFO = "deviceInfo";
}
