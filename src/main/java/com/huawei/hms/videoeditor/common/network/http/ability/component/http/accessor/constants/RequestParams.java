/*
 * Shared string constants: the Content-Type header name and three key names, data, appInfo and
 * deviceInfo, which the constant names tie to a REST request body.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.constants;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Request Params.
 *
 */
@KeepOriginal
public final class RequestParams {
    public static final String PARAM_CONTENT_TYPE = "Content-Type";

    public static final String REST_PARAM_BODY_DATA = "data";

    public static final String REST_PARAM_BODY_APP_INFO = "appInfo";

    public static final String REST_PARAM_BODY_DEVICE_INFO = "deviceInfo";
}
