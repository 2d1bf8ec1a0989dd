/*
 * Fallback submit adapter factory: it accepts any return type and yields an adapter that passes
 * the Submit through unchanged.
 */
package com.huawei.hms.framework.network.restclient;

import com.huawei.hms.network.base.util.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class DefaultSubmitAdapterFactory extends SubmitAdapter.Factory {
    /**
     * INSTANCE
     *
     */
    public static final SubmitAdapter.Factory INSTANCE = new DefaultSubmitAdapterFactory();

    @Override
    public SubmitAdapter<?, ?> get(Type returnType, Annotation[] annotations,
        RestClient restClient) {
        // The response type is taken from the method's return type by TypeUtils; annotations and
        // restClient are not consulted.
        Type responseType = TypeUtils.getSubmitResponseType(returnType);
        return new SubmitAdapter<Object, Submit<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Submit<Object> adapt(Submit<Object> submit) {
                // Identity adaptation: the caller gets the same Submit object.
                return submit;
            }
        };
    }

    public DefaultSubmitAdapterFactory() {
    }
}
