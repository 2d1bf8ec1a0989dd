package com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * <h2>
 * http Method, determining what kind of request you want to make.
 * </h2>
 * <p>
 * GET
 * POST
 * DELETE
 */
@KeepOriginal
public enum HttpMethod {
    /**
     * Only these three methods exist, matching the calls in HttpV2Service.
     */
    GET,
    POST,
    DELETE;
}
