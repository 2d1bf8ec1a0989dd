/*
 * Turns a wallet service response into a task result for the HMS task machinery. The constructor
 * hands the URI, request body and app ID to TaskApiCall; doExecute then either fails the task with
 * an ApiException or completes it with a WalletOutBean.
 */
package com.huawei.hms.videoeditor.pub.wallets.task;

import android.content.Intent;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.apk.support.TaskResultSetter;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.pub.wallets.client.WalletHmsClient;

/**
 * wallet task api
 */
public class WalletTaskApiCall extends TaskApiCall<WalletHmsClient, WalletOutBean> {

    private static final String TAG = "WalletTaskApiCall";

    public WalletTaskApiCall(String uri, String reqBody, String appId) {
        super(uri, reqBody, appId);
    }

    @Override
    public void doExecute(WalletHmsClient client, ResponseErrorCode errorCode, String rspBody, TaskResultSetter<WalletOutBean> taskCompletionSource) {
        SmartLog.i(TAG, CommonUtils.newBuilderWith("doExecute ErrorCode: ").append(errorCode.getErrorCode()).toString());
        // Any nonzero code fails the task, with the code and reason wrapped in a Status, and the
        // response body is ignored.
        if (errorCode.getErrorCode() != 0) {
            taskCompletionSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        } else {
            WalletOutBean meta = new WalletOutBean(rspBody);
            // An Intent in the response replaces the body-based bean, so that result's getBody()
            // returns null and callers must read getIntent().
            if (errorCode.getParcelable() != null && errorCode.getParcelable() instanceof Intent) {
                Intent intent = (Intent) errorCode.getParcelable();
                meta = new WalletOutBean(intent);
            }
            taskCompletionSource.setResult(meta);
        }
    }
}
