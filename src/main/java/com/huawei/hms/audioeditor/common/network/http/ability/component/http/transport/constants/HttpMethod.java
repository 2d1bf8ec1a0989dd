package com.huawei.hms.audioeditor.common.network.http.ability.component.http.transport.constants;

import com.huawei.hms.audioeditor.sdk.util.KeepOriginal;

@KeepOriginal
public enum HttpMethod {

    GET,

    POST,

    DELETE;

}
