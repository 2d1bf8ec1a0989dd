/*
 * Runs one terms request at a time per instance and routes its outcome to a listener. send aborts
 * any request still tracked under the previous event id and records the new id. It then starts a
 * pooled accessor with a sender built from the subclass's converter and a callback that runs on
 * the main thread. The inner callback turns both transport errors and unsuccessful responses into
 * onError, and passes only successful responses to onComplete.
 */
package com.huawei.hms.videoeditor.terms.network.common;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.StringFormatter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallback;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.PooledAccessor;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 协议网络请求基类
 */
public abstract class TermsBaseRequest<Event extends InnerEvent, Response extends InnerResponse> {
    private static final String TAG = "BaseRequest";
    private final AtomicBoolean isFirstResponse = new AtomicBoolean(true);
    public BaseHttpCallBackListener<Event, Response> listener;
    /**
     * Event id of the last request passed to send. cancel uses it to abort that request and then
     * clears it; it is not cleared when a request completes.
     */
    private String lastRequestId;

    public TermsBaseRequest(BaseHttpCallBackListener<Event, Response> listener) {
        this.listener = listener;
    }

    public abstract String getLogTag();

    public abstract IMessageConverter<Event, Response, HttpRequest, String> getConverter();

    public void resetIsFirstResponse() {
        isFirstResponse.set(true);
    }

    public boolean canReqInUnSupportCountry() {
        return false;
    }

    /**
     * Does nothing when no id is held, for example before the first send or after an earlier
     * cancel.
     */
    public void cancel() {
        if (lastRequestId != null) {
            PooledAccessor.abort(lastRequestId);
            lastRequestId = null;
        }
    }

    /**
     * 完成业务请求流程
     *
     * @param event 自定义业务事件请求
     */
    public void send(Event event) {
        if (event == null) {
            SmartLog.e(TAG, "request disabled because even is null");
            return;
        }
        // Aborting first means a second send on the same instance replaces the earlier request
        // instead of running alongside it.
        cancel();
        lastRequestId = event.getEventId();
        InnerHttpCallback<Event, Response> callback = new InnerHttpCallback<>(listener, getLogTag());
        // Because of this flag, listener methods are called on the main thread.
        callback.setCallbackRunMainThread(true);
        IMessageConverter<Event, Response, HttpRequest, String> converter = getConverter();
        event.setHttpV2(true);
        CommonMessageSender commonMessageSender = new CommonMessageSender<>(converter);
        new PooledAccessor<>(event, commonMessageSender, callback).startup();
    }

    public static class InnerHttpCallback<Event extends InnerEvent, Response extends InnerResponse>
        extends HttpCallback<Event, Response> {
        private final BaseHttpCallBackListener<Event, Response> listener;
        private final String tag;

        private InnerHttpCallback(BaseHttpCallBackListener<Event, Response> listener, String tag) {
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void doError(Event event, int errorType) {
            // The numeric error type becomes the string error code, and its text comes from
            // ErrorCode. Listeners therefore see transport errors in the same code-and-message
            // shape as server errors.
            doErrWithResponse(event, StringFormatter.formatWithPrefix("", errorType), ErrorCode
                .getErrMsg(errorType));
        }

        @Override
        public void doCompleted(Event event, Response response) {
            // A response that arrived but reports failure, such as a non-"0" code, goes to onError
            // with the server's own code and message.
            if (response.isResponseSuccess()) {
                doCompletedWithResponse(event, response);
            } else {
                doErrWithResponse(event, response.getResponseResultCode(), response.getResponseResultMsg());
            }
        }

        private void doCompletedWithResponse(Event event, Response response) {
            // With no listener, the result is only logged and then dropped.
            if (null == listener) {
                SmartLog.e(tag, "doCompletedWithResponse ");
                return;
            }
            listener.onComplete(event, response);
        }

        private void doErrWithResponse(Event event, String errorCode, String errorMsg) {
            // As on the success path, a missing listener means the error code is only logged.
            if (null == listener) {
                CommonUtils.logError("doErrWithResponse:errorCode ", errorCode, tag);
                return;
            }
            listener.onError(event, errorCode, errorMsg);
        }

    }

}
