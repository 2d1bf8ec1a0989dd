/*
 * Sends the user information request. creatorHncUserInfoReqAsync checks network permission and
 * then hands the event to the inherited send. getConverter supplies a new HncGetUserInfoConverter,
 * which builds the JSON body and parses the reply into HncGetUserInfoResp. The listener given to
 * the constructor is passed on to BaseRequest.
 */
package com.huawei.videoeditor.generate.hnc.userinfo;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class HncUserInfoReq extends BaseRequest<HncGetUserInfoEvent, HncGetUserInfoResp> {
    private static final String TAG = "TutorialsReq";

    public HncUserInfoReq(HttpCallBackListener<HncGetUserInfoEvent, HncGetUserInfoResp> listener) {
        super(listener);
    }

    /**
     * Create hncUserInfo request async(interface).
     *
     * @param event HncGetUserInfoEvent
     * @return errorCode, 0 when sent, 9 when network permission is missing
     */
    public int creatorHncUserInfoReqAsync(HncGetUserInfoEvent event) {
        // Without permission the event is never sent, so the caller must handle the returned 9
        // itself.
        if (this.checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<HncGetUserInfoEvent, HncGetUserInfoResp, HttpRequest, String> getConverter(HncGetUserInfoEvent event) {
        return new HncGetUserInfoConverter();
    }
}
