/*
 * Sends a ColumnContentListEvent through BaseRequest, using a new ColumnContentListConverter for
 * each request to build the body and parse the reply. The listener given to the constructor can be
 * replaced later through setListener.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columncontent;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class ColumnContentListReq extends BaseRequest<ColumnContentListEvent, ColumnContentListResp> {
    private static final String TAG = "CutColumnListReq";

    public ColumnContentListReq(HttpCallBackListener<ColumnContentListEvent, ColumnContentListResp> listener) {
        super(listener);
    }

    /**
     * Returns 0 after handing the event to send, or 9 when checkNetWorkPermission fails, in which
     * case nothing is sent.
     */
    public int columnContentReqAsync(ColumnContentListEvent event) {
        SmartLog.d(TAG, "columnContentReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<ColumnContentListEvent, ColumnContentListResp, HttpRequest, String>
    getConverter(ColumnContentListEvent data) {
        return new ColumnContentListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Overwrites the inherited mOuterListener field, so the same request object can be pointed at
     * another callback.
     */
    public void setListener(HttpCallBackListener<ColumnContentListEvent, ColumnContentListResp> mOuterListener) {
        this.mOuterListener = mOuterListener;
    }
}
