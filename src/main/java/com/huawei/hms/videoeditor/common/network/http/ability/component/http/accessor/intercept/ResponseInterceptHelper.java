/*
 * Singleton that forwards response outcomes to one optional interceptor along two paths. The
 * error-code path pairs isIntercept(int) with doIntercept(int). The completed-response path pairs
 * isIntercept(InnerResponse) with doIntercept, which receives the processor, event and response.
 * When no interceptor is set, both isIntercept overloads return false and both doIntercept
 * overloads only log. The interceptor is shared process-wide through getInstance, so one
 * setInterceptor call affects every caller.
 */
package com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.intercept;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerEvent;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.InnerResponse;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

/**
 * ResponseInterceptHelper
 *
 */
@KeepOriginal
public class ResponseInterceptHelper {
    private static final String TAG = "RequestInterceptHelper";

    /**
     * Raw type, null until setInterceptor is called; each of the four public methods checks it
     * before delegating.
     */
    private ResponseInterceptor mInterceptor;

    private static final ResponseInterceptHelper INSTANCE = new ResponseInterceptHelper();

    /**
     * doIntercept
     *
     * @param errorCode int
     */
    public void doIntercept(int errorCode) {
        // The error path has no other guard; any int, including zero or a negative value, goes
        // straight to the interceptor.
        if (mInterceptor == null) {
            SmartLog.w(TAG, "doIntercept, no interceptor, check the request intercept set");
            return;
        }

        mInterceptor.onErrorIntercept(errorCode);
    }

    /**
     * isIntercept
     *
     * @param errorCode  int
     * @return boolean boolean
     */
    public boolean isIntercept(int errorCode) {
        // With no interceptor, every error code counts as not intercepted, so callers handle the
        // error themselves.
        if (mInterceptor == null) {
            SmartLog.i(TAG, "isIntercept, no interceptor, continue response");
            return false;
        }

        return mInterceptor.isIntercept(errorCode);
    }

    /**
     * doIntercept
     *
     * @param requestProcessor RequestProcessor
     * @param event InnerEvent
     * @param response InnerResponse
     */
    public void doIntercept(RequestProcessor requestProcessor, InnerEvent event, InnerResponse response) {
        // This guard checks the response rather than the processor; a null processor or event is
        // still passed on to onCompleteIntercept.
        if (response == null) {
            SmartLog.w(TAG, "doIntercept, invalid requestProcessor, it is null");
            return;
        }

        if (mInterceptor == null) {
            SmartLog.w(TAG, "doIntercept, no interceptor, check the request intercept set");
            return;
        }

        mInterceptor.onCompleteIntercept(requestProcessor, event, response);
    }

    /**
     * isIntercept
     *
     * @param response InnerResponse
     * @return boolean boolean
     */
    public boolean isIntercept(InnerResponse response) {
        // A null response is never intercepted, even when an interceptor is set.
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

    private ResponseInterceptHelper() {
    }

    /**
     * get ResponseInterceptHelper instance
     *
     * @return ResponseInterceptHelper instance
     */
    public static ResponseInterceptHelper getInstance() {
        return INSTANCE;
    }

    /**
     * set interceptor
     *
     * @param interceptor ResponseInterceptor
     */
    public void setInterceptor(ResponseInterceptor<InnerEvent, InnerResponse> interceptor) {
        // Replaces any earlier interceptor; passing null returns all four methods to their
        // no-interceptor behavior.
        mInterceptor = interceptor;
    }
}
