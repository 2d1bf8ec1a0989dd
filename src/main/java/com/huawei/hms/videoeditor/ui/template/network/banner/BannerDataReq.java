/*
 * HTTP request for the banner list: BaseRequest sends it and reports through the callback given at
 * construction, using BannerContentListConverter for the request body and the reply.
 */
package com.huawei.hms.videoeditor.ui.template.network.banner;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class BannerDataReq extends BaseRequest<BannerListReq, BannerListResp> {
    private static final String TAG = "CutColumnListReq";

    public BannerDataReq(HttpCallBackListener<BannerListReq, BannerListResp> callBack) {
        super(callBack);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<BannerListReq, BannerListResp, HttpRequest, String> getConverter(BannerListReq req) {
        // A fresh converter on each call, so its login-token choice reflects the current login
        // state.
        return new BannerContentListConverter();
    }

    /**
     * Execute banner list request asynchronous.
     *
     * @param req banner list request event
     * @return result code
     */
    public int bannerContentReqAsync(BannerListReq req) {
        SmartLog.d(TAG, "columnContentReqAsync");
        // check network permissions
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(req);
        return 0;

    }

}
