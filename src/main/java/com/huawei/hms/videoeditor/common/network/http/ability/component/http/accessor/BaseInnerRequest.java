/*
 * Base for a request object that can be sent, retried and cancelled. send clears the cancel flag
 * and passes the event to a pooled accessor built by the subclass, together with a new
 * InnerHttpCallback. That callback drops results once cancel has run; otherwise it sends
 * intercepted responses to ResponseInterceptHelper and everything else to the subclass doCompleted
 * or doError.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor;

import com.huawei.hms.videoeditor.apk.support.FrameworkDrmFactory;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.RequestProcessor;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept.ResponseInterceptHelper;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public abstract class BaseInnerRequest<Event extends InnerEvent, Response extends InnerResponse>
    implements RequestProcessor<Event, Response> {

    /**
     * Event id of the most recently sent event; cancel aborts only this id and does nothing while
     * it is still null.
     */
    public String mLastRequestId;

    /**
     * Volatile so that a value written by cancel is seen by callback code running on another
     * thread.
     */
    public volatile boolean isCancel = false;

    public abstract String getLogTag();

    public abstract PooledAccessor<Event, Response> preparePooledAccessor(
        final InnerHttpCallback httpCallback, Event innerEvent);

    /**
     * Each attempt gets a new accessor and callback; the id is stored before startup, so a cancel
     * issued during startup targets this attempt.
     */
    private void sendRequest(Event innerEvent) {
        mLastRequestId = innerEvent.getEventId();
        PooledAccessor<Event, Response> accessor = preparePooledAccessor(new InnerHttpCallback(), innerEvent);
        accessor.startup();
    }

    public void cancel() {
        if (mLastRequestId != null) {
            SmartLog.i(getLogTag(), "cancel the request");
            isCancel = true;
            PooledAccessor.abort(mLastRequestId);
        }
    }

    /**
     * Completes straight away with the given response, without a new network call.
     */
    @Override
    public void onContinue(Event innerEvent, Response innerResponse) {
        SmartLog.i(getLogTag(), "onContinue");
        doCompleted(innerEvent, innerResponse); // 执行完成
    }

    /**
     * A retry sends the same event again without clearing isCancel, so the results of a cancelled
     * request are still dropped after the retry.
     */
    @Override
    public void onRetry(Event innerEvent) {
        SmartLog.i(getLogTag(), "onRetry");
        sendRequest(innerEvent); // 重新执行
    }

    /**
     * 发送请求
     * @param event 请求事件
     */
    public void send(Event event) {
        if (event == null) {
            SmartLog.w(getLogTag(), "event is null.");
            return;
        }
        // Resetting the flag lets a cancelled instance be reused for a new send.
        isCancel = false;
        sendRequest(event);
    }

    /**
     * 成功回调
     * @param event 请求事件
     * @param response 响应
     */
    public abstract void doCompleted(Event event, Response response);

    /**
     * 失败回调
     * @param event 请求事件
     * @param errorCode 错误码
     */
    public abstract void doError(Event event, int errorCode);

    @KeepOriginal
    public class InnerHttpCallback extends HttpCallback<Event, Response> {
        @Override
        public void doCompleted(final Event event, final Response response) {
            SmartLog.i(getLogTag(), "doCompleted with response");
            if (isCancel) {
                SmartLog.i(getLogTag(), " doCompleted is cancel");
                return;
            }
            ResponseInterceptHelper interceptHelper = ResponseInterceptHelper.getInstance();
            // An intercepted response goes to the helper together with this request, and the
            // subclass doCompleted is not called from here.
            if (interceptHelper.isIntercept(response)) {
                interceptHelper.doIntercept(BaseInnerRequest.this, event, response);
            } else {
                BaseInnerRequest.this.doCompleted(event, response);
            }
        }

        @Override
        public void doError(Event event, int errorCode) {
            FrameworkDrmFactory.logWarnWithInt("doError,errorCode is :", errorCode, getLogTag());
            if (isCancel) {
                SmartLog.i(getLogTag(), " doError is cancel");
                return;
            }
            BaseInnerRequest.this.doError(event, errorCode);
        }
    }
}
