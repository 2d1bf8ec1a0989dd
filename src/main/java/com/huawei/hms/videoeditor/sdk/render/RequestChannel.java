package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.component.exception.NetworkException;

import java.io.IOException;

/**
 * Generic channel that sends a request of type E, returns a reply of type R and exposes an
 * ExtendedFilter message context.
 */
public interface RequestChannel<E, R> {
    R send(E data) throws IOException, NetworkException;

    ExtendedFilter getMessageContext();
}
