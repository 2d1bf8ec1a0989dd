/*
 * Sends a ColumnListEvent through BaseRequest with a new ColumnListConverter for each request. The
 * callback set in the constructor can be swapped later through setListener.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.columnlist;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class ColumnListReq extends BaseRequest<ColumnListEvent, ColumnListResp> {
    private static final String TAG = "CutColumnListReq";

    public ColumnListReq(HttpCallBackListener<ColumnListEvent, ColumnListResp> listener) {
        super(listener);
    }

    /**
     * Returns 0 once the event is handed to send, or 9 without sending when checkNetWorkPermission
     * fails; the reply itself is not part of this value.
     */
    public int columnListReqAsync(ColumnListEvent event) {
        SmartLog.d(TAG, "columnListReqAsync");
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<ColumnListEvent, ColumnListResp, HttpRequest, String>
    getConverter(ColumnListEvent data) {
        return new ColumnListConverter();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Assigns the inherited mOuterListener field directly, so one request object can be reused
     * with another callback.
     */
    public void setListener(HttpCallBackListener<ColumnListEvent, ColumnListResp> mOuterListener) {
        this.mOuterListener = mOuterListener;
    }

}
