/*
 * Queries the user's real-name state from the server. queryUserRealNameState wraps the caller's
 * UserCallBackListener in an HTTP callback, starts the request, and passes the immediate start
 * code to dealRequestState. Replies and server errors arrive later through that callback, while a
 * failure to start is reported to the listener at once.
 */
package com.huawei.hms.videoeditor.ui.template.network;

import com.huawei.hms.videoeditor.apk.support.EditorUtils;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.hianalytics.imp.HianalyticsEvent10000;
import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.hms.videoeditor.ui.template.network.user.inner.QueryUserRealNameStateInfoReq;
import com.huawei.hms.videoeditor.ui.template.network.user.request.QueryUserRealNameStateReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserRealNameResp;

public class UserRealNameManager {
    private static final String TAG = "UserMaterialsCloudDataManager";

    public static void queryUserRealNameState(QueryUserRealNameStateReq model,
                                                 UserCallBackListener<UserRealNameResp> listener) {
        QueryUserRealNameStateInfoReq queryUserRealNameStateRequest = new QueryUserRealNameStateInfoReq(
                new HttpCallBackListener<QueryUserRealNameStateReq, UserRealNameResp>() {
                    @Override
                    public void onError(QueryUserRealNameStateReq req, long errCode, String errMsg) {
                        // Server and transport errors reach the listener with code 2 and the
                        // server's errMsg; errCode itself only goes to the log.
                        EditorUtils.logErrorConcat("queryUserRealNameState error code is:", errCode, "", TAG);
                        listener.onError(new MaterialsException(errMsg, 2));
                    }

                    @Override
                    public void onComplete(QueryUserRealNameStateReq req, UserRealNameResp resp) {
                        SmartLog.i(TAG,"queryUserRealNameState success");
                        listener.onFinish(resp);
                    }
                });
        // The return value only says whether the request could be started; the response itself
        // comes back through the callback above.
        int result = queryUserRealNameStateRequest.userRealNameStateInfo(model);
        dealRequestState(result, listener);
    }

    private static void dealRequestState(int result,
                                         UserCallBackListener<UserRealNameResp> listener) {
        // Code 0 means the request went out and the callback will report. Code 9 becomes a
        // permission error with code 9. Any other value becomes code -1; for example, a start code
        // of 5 yields "inner failed" with -1, and the analytics event records "-1", not "5".
        switch (result) {
            case 0:
                break;
            case 9:
                listener.onError(new MaterialsException("app has no necessary permission", 9));
                HianalyticsEvent10000.postEvent(String.valueOf(result));
                break;
            default:
                listener.onError(new MaterialsException("inner failed", -1));
                HianalyticsEvent10000.postEvent(String.valueOf(-1));
                break;
        }
    }

}
