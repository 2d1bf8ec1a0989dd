/*
 * Builds the body for a designer material download URL request and parses the reply into a
 * DownLoadUrlResp. It extends BaseCloudAuthConverter rather than BaseCloudConverter. It points the
 * request at the domain GrsForKitManager resolves under the name userServicesUrl, and it reports
 * every such request as user level.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;

public class DownLoadDesignerConverter extends BaseCloudAuthConverter<DownLoadDesignerEvent, DownLoadUrlResp> {

    private static final String TAG = "DownLoadUrlConverter";

    @Override
    public DownLoadDesignerEvent addParameter(DownLoadDesignerEvent event) {
        return null;
    }

    @Override
    public DownLoadUrlResp convert(Object resp) {
        // A null reply and a parse result that comes back null both become an empty
        // DownLoadUrlResp, so convert does not return null.
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new DownLoadUrlResp();
        }
        DownLoadUrlResp downLoadUrlResp = GsonUtils.fromJson(resp, DownLoadUrlResp.class);
        return downLoadUrlResp == null ? new DownLoadUrlResp() : downLoadUrlResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(DownLoadDesignerEvent event) {
        HwJsonObjectUtil dataBody = new HwJsonObjectUtil();
        // code is put without an emptiness check, unlike the other download converters, so a null
        // or empty code is still passed to put.
        dataBody.put("code", event.getCode());
        return dataBody;
    }

    @Override
    public String getDomain() {
        return GrsForKitManager.getInstance().getDomainByName("userServicesUrl");
    }

    @Override
    public boolean isUserLevel(DownLoadDesignerEvent event) {
        return true;
    }
}
