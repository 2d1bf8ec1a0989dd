/*
 * Starts the favorites request. The caller passes a callback typed to FavoriteEvent and
 * FavoriteResp, then calls getFavoriteReqAsync, which forwards the event to the inherited send.
 * getConverter pairs each request with a new FavoriteConverter.
 */
package com.huawei.videoeditor.generate.studycenter.network.favorite;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * FavoriteReq
 *
 */
public class FavoriteReq extends BaseRequest<FavoriteEvent, FavoriteResp> {
    private static final String TAG = "FavoriteReq";

    public FavoriteReq(HttpCallBackListener<FavoriteEvent, FavoriteResp> callBack) {
        super(callBack);
    }

    @Override
    public IMessageConverter<FavoriteEvent, FavoriteResp, HttpRequest, String> getConverter(FavoriteEvent cmd) {
        return new FavoriteConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    public void getFavoriteReqAsync(FavoriteEvent param) {
        send(param);
    }
}
