/*
 * Wraps the liked-materials query: a UserLikeMaterialsReq goes through
 * userMaterialsCutContentReqAsync, which sends it only when network permission is granted. The
 * UserLikeOrBuyMaterialsResp comes back through the listener given at construction. The response
 * type is shared with UserMaterialsCutContentReq and the library queries, so code reading those
 * results can handle them alike.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.inner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.network.user.converter.UserLikeMaterialsCutContentListConverter;
import com.huawei.hms.videoeditor.ui.template.network.user.request.UserLikeMaterialsReq;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserLikeOrBuyMaterialsResp;

/**
 * Sends a UserLikeMaterialsReq through UserLikeMaterialsCutContentListConverter and hands the UserLikeOrBuyMaterialsResp (or the error) to the listener.
 */
public class UserLikeMaterialsCutContentReq extends BaseRequest<UserLikeMaterialsReq, UserLikeOrBuyMaterialsResp> {
    /**
     * Log tag returned by getLogTag, named after this class.
     */
    private static final String TAG = "UserLikeMaterialsCutContentReq";

    /**
     * The listener is handed to BaseRequest unchanged, typed to UserLikeMaterialsReq and
     * UserLikeOrBuyMaterialsResp.
     */
    public UserLikeMaterialsCutContentReq(HttpCallBackListener<UserLikeMaterialsReq, UserLikeOrBuyMaterialsResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * 0 when the request was sent, 9 when the app may not use the network (nothing is sent).
     */
    public int userMaterialsCutContentReqAsync(UserLikeMaterialsReq event) {
        // The permission check must stay ahead of send; otherwise the event would be sent even
        // when 9 is returned.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<UserLikeMaterialsReq, UserLikeOrBuyMaterialsResp, HttpRequest, String> getConverter(UserLikeMaterialsReq event) {
        // Returns a new converter on each call, so no state carries over between events.
        return new UserLikeMaterialsCutContentListConverter();
    }
}
