/*
 * Base for request channels that pair a fixed message context with a converter between inner
 * event/response types and outer types. Both are set once by the constructor and never replaced.
 * Subclasses read them through the getters, and getMessageContext also serves the RequestChannel
 * contract.
 */
package com.huawei.hms.videoeditor.sdk.render;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;

public abstract class BaseMessageHandler<InE extends InnerEvent, InR extends InnerResponse,
        OutE, OutR> implements RequestChannel<InE, InR> {

    private final ExtendedFilter messageContext;

    private final IMessageConverter<InE, InR, OutE, OutR> messageConvertor;

    public BaseMessageHandler(ExtendedFilter messageContext,
                                 IMessageConverter<InE, InR, OutE, OutR> messageConvertor) {
        this.messageContext = messageContext;
        this.messageConvertor = messageConvertor;
    }

    @Override
    public ExtendedFilter getMessageContext() {
        return messageContext;
    }

    public IMessageConverter<InE, InR, OutE, OutR> getMessageConvertor() {
        return messageConvertor;
    }
}
