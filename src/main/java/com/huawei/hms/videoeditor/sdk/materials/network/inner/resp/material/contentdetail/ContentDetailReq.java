/*
 * Sends content detail events through BaseRequest and builds a ContentDetailConverter for each
 * request. columnDetailReqAsync sends only after the inherited network permission check passes.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.contentdetail;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class ContentDetailReq extends BaseRequest<ContentDetailEvent, ContentDetailResp> {
    private static final String TAG = "CutColumnListReq";

    /**
     * Replaces the inherited mOuterListener after construction, so a request object can report to
     * a different listener than the one passed to the constructor.
     */
    public void setListener(HttpCallBackListener<ContentDetailEvent, ContentDetailResp> listener){
        mOuterListener =  listener;
    }

    public ContentDetailReq(HttpCallBackListener<ContentDetailEvent, ContentDetailResp> listener) {
        super(listener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Returns 0 once send has been called. Returns 9 when checkNetWorkPermission is false, and in
     * that case nothing is sent.
     */
    public int columnDetailReqAsync(ContentDetailEvent event){
        SmartLog.d(TAG, "columnDetailReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<ContentDetailEvent, ContentDetailResp, HttpRequest, String> getConverter(ContentDetailEvent event) {
        return new ContentDetailConverter();
    }
}
