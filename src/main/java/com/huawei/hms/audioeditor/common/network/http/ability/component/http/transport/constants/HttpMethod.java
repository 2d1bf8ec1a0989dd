/*
 * Lists the three HTTP verbs a request can use: GET, POST and DELETE.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.constants;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public enum HttpMethod {

    GET,

    POST,

    DELETE;

}
