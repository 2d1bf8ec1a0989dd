/*
 * Base class for message senders. It holds the converter and context given at construction, both
 * final, and leaves send to subclasses. The converter uses Object for its request and response
 * types, so subclasses cast to their concrete types. HttpMessageSender raw-casts a String-typed
 * converter into this field and casts the converted event back to HttpRequest in send.
 */
package com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.sender;

import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.NetworkException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.exception.ParameterException;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.DefaultAccessor;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.InnerEvent2;
import com.huawei.hms.audioeditor.common.network.http.ability.component.http.accessor.ResponseBase;

import java.io.IOException;

/**
 * 消息发送器，基类
 *
 */
public abstract class MessageSender {


    /**
     * May be null; HttpMessageSender.send checks for that and throws IOException before doing any
     * work.
     */
    private final IMessageConverter<InnerEvent2, ResponseBase, Object, Object> messageConvertor;

    /**
     * Returned as is by getMessageContext; HttpMessageSender uses an empty RequestAttributes in
     * its place when this is null.
     */
    private final DefaultAccessor messageContext;

    /**
     * 构造函数
     *
     * @param messageContext   上下文
     * @param messageConvertor IMessageConverter
     */
    public MessageSender(DefaultAccessor messageContext,
        IMessageConverter<InnerEvent2, ResponseBase, Object, Object> messageConvertor) {
        this.messageContext = messageContext;
        this.messageConvertor = messageConvertor;
    }

    /**
     * 获取消息的上下文
     *
     * @return 消息上下文
     */
    public DefaultAccessor getMessageContext() {
        return messageContext;
    }

    public IMessageConverter<InnerEvent2, ResponseBase, Object, Object> getMessageConvertor() {
        return messageConvertor;
    }

    /**
     * 发送消息
     *
     * @param eventObj 请求对象
     * @return 返回消息对象
     * @throws IOException        IOException
     * @throws ParameterException ParameterException
     * @throws NetworkException   NetworkException
     */
    public abstract Object send(Object eventObj)
        throws IOException, ParameterException, NetworkException;
}
