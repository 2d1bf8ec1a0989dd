/*
 * Wraps the uploaded-materials query: a UserUploadMaterialsReq goes through
 * userMaterialsCutContentReqAsync and a UserMaterialsResp comes back through the constructor's
 * listener. Unlike the like and buy requests, its response type is UserMaterialsResp, not
 * UserLikeOrBuyMaterialsResp. send is reached only after the network permission check, and
 * getConverter provides the converter for the event.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.UserUploadMaterialsCutContentListConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserUploadMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsResp;

/**
 * Sends a UserUploadMaterialsReq through UserUploadMaterialsCutContentListConverter and hands the UserMaterialsResp (or the error) to the listener.
 */
public class UserUploadMaterialsCutContentReq extends BaseRequest<UserUploadMaterialsReq, UserMaterialsResp> {
    /**
     * Log tag returned by getLogTag, named after this class.
     */
    private static final String TAG = "UserUploadMaterialsCutContentReq";

    /**
     * Passes the listener to BaseRequest as is; it has to be typed for UserMaterialsResp.
     */
    public UserUploadMaterialsCutContentReq(HttpCallBackListener<UserUploadMaterialsReq, UserMaterialsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userMaterialsCutContentReqAsync(UserUploadMaterialsReq event) {
        // The check runs before send, so without network permission no request is sent and the
        // caller receives 9.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<UserUploadMaterialsReq, UserMaterialsResp, HttpRequest, String> getConverter(UserUploadMaterialsReq event) {
        // Creates a new converter for each call, so none is shared across events.
        return new UserUploadMaterialsCutContentListConverter();
    }
}
