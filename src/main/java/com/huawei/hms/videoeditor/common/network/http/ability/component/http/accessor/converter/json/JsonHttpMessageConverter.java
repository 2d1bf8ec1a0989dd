/*
 * Adapts the converter interface so that a raw response string reaches a single abstract
 * convert(Object) method that subclasses implement. convertResp calls convert(String), which
 * widens the string to Object and lands in that abstract method.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.converter.json;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.io.IOException;

@KeepOriginal
public abstract class JsonHttpMessageConverter<Event extends InnerEvent, Response extends InnerResponse>
        implements IMessageConverter<Event, Response, HttpRequest, String> {

    @Override
    public Response convertResp(String reqResult) throws IOException {
        return convert(reqResult);
    }

    public abstract Response convert(Object object) throws IOException;

    public Response convert(String reqResult) throws IOException {
        // The cast is required; without it, overload resolution picks convert(String) again and
        // the method calls itself until the stack overflows.
        return convert((Object) reqResult);
    }
}
