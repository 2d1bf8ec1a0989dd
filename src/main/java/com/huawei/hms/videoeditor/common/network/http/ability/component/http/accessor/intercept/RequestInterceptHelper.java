/*
 * Process-wide singleton that holds one optional request interceptor, which callers set and then
 * consult. isIntercept asks the interceptor whether a response should be diverted. doIntercept
 * hands the processor, event and response to the interceptor. If no interceptor has been set, both
 * methods log and return false, so requests go on unchanged.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * Request Intercept Helper
 *
 */
@KeepOriginal
public final class RequestInterceptHelper {
    private static final String TAG = "RequestInterceptHelper";

    /**
     * Raw type. It stays null until setInterceptor is called, and both methods check for null
     * before delegating.
     */
    private RequestInterceptor mInterceptor;

    private static final RequestInterceptHelper INSTANCE = new RequestInterceptHelper();

    /**
     * doIntercept
     *
     * @param requestProcessor RequestProcessor
     * @param event InnerEvent
     * @param response InnerResponse
     */
    public boolean doIntercept(RequestProcessor requestProcessor, InnerEvent event, InnerResponse response) {
        // Only the processor is null-checked; a null event or response is passed to the
        // interceptor as is.
        if (requestProcessor == null) {
            SmartLog.w(TAG, "doIntercept, invalid requestProcessor, it is null");
            return false;
        }

        if (mInterceptor == null) {
            SmartLog.w(TAG, "doIntercept, no interceptor, check the request intercept set");
            return false;
        }

        // A return of true only reports that an interceptor was invoked; any retry or continuation
        // goes through the processor it received.
        mInterceptor.onIntercept(requestProcessor, event, response);
        return true;
    }

    /**
     * isIntercept
     *
     * @param response InnerResponse
     * @return boolean boolean
     */
    public boolean isIntercept(InnerResponse response) {
        if (response == null) {
            SmartLog.w(TAG, "isIntercept, invalid response, it is null");
            return false;
        }

        if (mInterceptor == null) {
            SmartLog.i(TAG, "isIntercept, no interceptor, continue response");
            return false;
        }

        return mInterceptor.isIntercept(response);
    }

    private RequestInterceptHelper() {
    }

    /**
     * get instance
     *
     * @return RequestInterceptHelper instance
     */
    public static RequestInterceptHelper getInstance() {
        return INSTANCE;
    }

    /**
     * set interceptor
     *
     * @param interceptor RequestInterceptor
     */
    public void setInterceptor(RequestInterceptor<InnerEvent, InnerResponse> interceptor) {
        // Passing null removes the interceptor, after which both methods return false again.
        mInterceptor = interceptor;
    }
}
