/*
 * Base for HTTP requests that turns inner request results into calls on one outer listener.
 * doCompleted sorts each result. Success goes to doCompletedWithResponse, while a null or failed
 * response goes to doErrWithResponse. doError reports transport error codes through the same error
 * path, with a message looked up in ErrorCode. preparePooledAccessor first tells the callback
 * which thread to run on, then wires the event, a CommonMessageSender built from the subclass's
 * getConverter, and that callback into a new PooledAccessor.
 */
package com.huawei.hms.videoeditor.common.network.http.base;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.BaseInnerRequest;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.ErrorCode;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.PooledAccessor;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.sender.CommonMessageSender;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.MathUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.render.MessageBuilder;
import com.huawei.hms.videoeditor.sdk.render.LogHelper2;

/**
 * The base request
 *
 * @param <Event>    Event extends InnerEvent
 * @param <Response> Response extends InnerResponse
 */
@KeepOriginal
public abstract class BaseRequest<Event extends InnerEvent, Response extends InnerResponse>
        extends BaseInnerRequest<Event, Response> {
    /**
     * TAG
     */
    private static final String TAG = "BaseRequest";

    /**
     * Error code for a null response, also passed as the fallback argument to MathUtils.parseLong
     * when reading a failed response's result code.
     */
    private static final int ERROR_UNKNOW = -2;

    /**
     * the Listener
     */
    public HttpCallBackListener<Event, Response> mOuterListener;

    /**
     * Constructor
     *
     * @param listener the listner
     */
    public BaseRequest(HttpCallBackListener<Event, Response> listener) {
        this.mOuterListener = listener;
    }

    /**
     * Check the permission.
     *
     * @return boolean true/false
     */
    public boolean checkNetWorkPermission() {
        // checkSelfPermission returns an int (PERMISSION_GRANTED or PERMISSION_DENIED), which is
        // logged as a number for each of the three permissions.
        int permissionInternet = ContextCompat.checkSelfPermission(HVEEditorLibraryApplication.getContext(),
                Manifest.permission.INTERNET);
        SmartLog.i(TAG, MessageBuilder.create("App's INTERNET permission is ")
                .append(String.valueOf(permissionInternet)).toString());

        int networkPermission = ContextCompat.checkSelfPermission(HVEEditorLibraryApplication.getContext(),
                Manifest.permission.ACCESS_NETWORK_STATE);
        SmartLog.i(TAG, MessageBuilder.create("App's ACCESS_NETWORK_STATE permission is ")
                .append(String.valueOf(networkPermission)).toString());

        int changeNetwork = ContextCompat.checkSelfPermission(HVEEditorLibraryApplication.getContext(),
                Manifest.permission.CHANGE_NETWORK_STATE);
        SmartLog.i(TAG, MessageBuilder.create("App's CHANGE_NETWORK_STATE permission is ")
                .append(String.valueOf(changeNetwork)).toString());
        // True only when none of INTERNET, CHANGE_NETWORK_STATE and ACCESS_NETWORK_STATE is
        // denied.
        return permissionInternet != PackageManager.PERMISSION_DENIED
                && changeNetwork != PackageManager.PERMISSION_DENIED
                && networkPermission != PackageManager.PERMISSION_DENIED;

    }

    /**
     * Complete method.
     *
     * @param event    event
     * @param response response
     */
    @Override
    public void doCompleted(Event event, Response response) {
        // The null check comes first so isResponseSuccess is never called on null; the listener
        // gets code -2 and a fixed message.
        if (response == null) {
            doErrWithResponse(event, ERROR_UNKNOW, "innerResponse is null");
            return;
        }
        if (response.isResponseSuccess()) {
            doCompletedWithResponse(event, response);
        } else {
            // The string result code is parsed to a long, so for example "1001" reaches the
            // listener as 1001, together with the response's own message.
            doErrWithResponse(event, MathUtils.parseLong(response.getResponseResultCode(), ERROR_UNKNOW),
                    response.getResponseResultMsg());
        }
    }

    /**
     * Callback the completed with response.
     *
     * @param event    event
     * @param response response
     */
    public void doCompletedWithResponse(Event event, Response response) {
        // Without a listener the success result is only logged and is then lost.
        if (mOuterListener == null) {
            SmartLog.w(getLogTag(), "doCompletedWithResponse,outListener is null");
            return;
        }
        SmartLog.i(getLogTag(), "doCompletedWithResponse success");
        mOuterListener.onComplete(event, response);
    }

    /**
     * Callback the error with response.
     *
     * @param event the event
     * @param code  the code
     * @param msg   the message
     */
    public void doErrWithResponse(Event event, long code, String msg) {
        if (mOuterListener == null) {
            SmartLog.w(getLogTag(), "doErrWithResponse,outListener is null");
            return;
        }
        // The code is logged before the listener runs, so it is recorded even if onError throws.
        LogHelper2.info("doErrWithResponse,errorCode is :", code, getLogTag());
        mOuterListener.onError(event, code, msg);
    }

    /**
     * Prepare the pooled accessor for the event.
     *
     * @param c     callback
     * @param event event
     * @return: PooledAccessor
     */
    @Override
    public PooledAccessor<Event, Response> preparePooledAccessor(BaseInnerRequest<Event, Response>.InnerHttpCallback c,
            Event event) {
        // Set from the event's own flag before the accessor exists, so the callback already knows
        // which thread to deliver on.
        c.setCallbackRunMainThread(event.isCallbackOnMainThread());
        // Each call builds a new sender and accessor, and the converter is chosen per event by the
        // subclass.
        return new PooledAccessor<Event, Response>(event, new CommonMessageSender<Event, Response>(getConverter(event)),
                c);
    }

    /**
     * get the Converter
     *
     * @param event event
     * @return IMessageConverter
     */
    public abstract IMessageConverter<Event, Response, HttpRequest, String> getConverter(Event event);

    /**
     * Business callback error codes are unified.
     *
     * @param event     event
     * @param errorCode errorCode
     */
    @Override
    public void doError(Event event, int errorCode) {
        // The int code is widened to long, and its text comes from ErrorCode.getErrMsg, so
        // transport errors reach onError in the same form as server errors.
        doErrWithResponse(event, errorCode, ErrorCode.getErrMsg(errorCode));
    }

}
