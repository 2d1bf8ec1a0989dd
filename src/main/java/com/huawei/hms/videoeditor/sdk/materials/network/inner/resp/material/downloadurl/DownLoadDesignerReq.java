/*
 * Sends designer download URL events through BaseRequest, building a fresh
 * DownLoadDesignerConverter for each request. The listener passed to the constructor is typed for
 * designer events and DownLoadUrlResp replies. downloadUrlReqAsync sends only after the inherited
 * network permission check passes.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class DownLoadDesignerReq extends BaseRequest<DownLoadDesignerEvent, DownLoadUrlResp> {
    private static final String TAG = "DownLoadUrlReq";

    public DownLoadDesignerReq(HttpCallBackListener<DownLoadDesignerEvent, DownLoadUrlResp> listener) {
        super(listener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Sends the download url request asynchronously.
     * @return 0 if the request was sent, 9 if the network permission check fails
     */
    public int downloadUrlReqAsync(DownLoadDesignerEvent event){
        SmartLog.d(TAG, "downloadUrlReqAsync");
        // The permission check comes before send, so when it fails nothing is sent and the caller
        // learns of it only through the return code.
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public IMessageConverter<DownLoadDesignerEvent, DownLoadUrlResp, HttpRequest, String> getConverter(DownLoadDesignerEvent event) {
        return new DownLoadDesignerConverter();
    }
}
