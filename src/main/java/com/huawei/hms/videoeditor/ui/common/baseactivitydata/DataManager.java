/*
 * Starts the version-check request and sends every outcome to one DataCallBackListener. Server
 * results arrive later through the HTTP callbacks. A refusal to send is reported at once from the
 * return code of reqAsync, and that failure also posts an analytics event.
 */
package com.huawei.hms.videoeditor.ui.common.baseactivitydata;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;

public class DataManager {
    private static final String TAG = "DataManager";

    /**
     * Maps the code from reqAsync: 0 means the request was sent, so nothing happens here; 9
     * reports error 9; any other code reports -1. Example: ret 9 gives onError with code 9 and an
     * analytics event with "9". The listener must not be null.
     */
    private static void dealRequestState(int ret, DataCallBackListener<VersionVerifyResp> listener){
        switch (ret) {
            case 9:
                listener.onError(new MaterialsException("app has no necessary permission",
                        9L));
                HianalyticsEvent10000.postEvent(String.valueOf(9));
                break;
            case 0:
                break;
            default:
                listener.onError(new MaterialsException("inner failed", -1L));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }

    public static void getVersionVerifyInfoByVersion(DataCallBackListener<VersionVerifyResp> dataCallBackListener) {
        VersionVerifyEvent event = new VersionVerifyEvent();
        HttpCallBackListener<VersionVerifyEvent, VersionVerifyResp> listener = new HttpCallBackListener<VersionVerifyEvent, VersionVerifyResp>() {
            @Override
            public void onComplete(VersionVerifyEvent versionVerifyEvent, VersionVerifyResp versionVerifyResp) {
                dataCallBackListener.onComplete(versionVerifyResp);
            }

            @Override
            public void onError(VersionVerifyEvent versionVerifyEvent, long errorCode, String errorDesc) {
                SmartLog.e(TAG, "errorcode is:" + errorCode);
                // Server errors carry errorDesc with code 2; the original errorCode reaches only
                // the log.
                dataCallBackListener.onError(new MaterialsException(errorDesc, 2L));
            }
        };
        int ret = new DataReq(listener).reqAsync(event);
        dealRequestState(ret, dataCallBackListener);
    }
}
