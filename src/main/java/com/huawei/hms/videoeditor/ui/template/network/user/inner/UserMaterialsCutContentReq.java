/*
 * Wraps the call that takes a UserBuyMaterialsReq and yields a UserLikeOrBuyMaterialsResp. The
 * caller creates this object with a listener for that pair, then calls
 * userMaterialsCutContentReqAsync, which sends only after the network permission check passes.
 * getConverter supplies the converter for the event. It shares its method name and response type
 * with UserLikeMaterialsCutContentReq.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.UserMaterialsCutContentListConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserBuyMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;

/**
 * Sends a UserBuyMaterialsReq through UserMaterialsCutContentListConverter and hands the UserLikeOrBuyMaterialsResp (or the error) to the listener.
 */
public class UserMaterialsCutContentReq extends BaseRequest<UserBuyMaterialsReq, UserLikeOrBuyMaterialsResp> {
    /**
     * Log tag returned by getLogTag; it matches the class name.
     */
    private static final String TAG = "UserMaterialsCutContentReq";

    /**
     * Forwards the listener to BaseRequest, which keeps it for this request's results.
     */
    public UserMaterialsCutContentReq(HttpCallBackListener<UserBuyMaterialsReq, UserLikeOrBuyMaterialsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userMaterialsCutContentReqAsync(UserBuyMaterialsReq event) {
        // With no network permission, send is skipped and 9 is the caller's signal to stop.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<UserBuyMaterialsReq, UserLikeOrBuyMaterialsResp, HttpRequest, String> getConverter(UserBuyMaterialsReq event) {
        // A new converter instance is created for each event.
        return new UserMaterialsCutContentListConverter();
    }
}
