/*
 * Adapts the gray-strategy request to the shared cloud converter contract. The request body is an
 * empty JSON object. The host is looked up from GrsForAppManager under the name "TutorialsUrl",
 * and the call is not user-level. The raw reply is turned into a HolidayGrayResp.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.holidaygray.network;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudAuthConverter;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

import java.io.IOException;

public class HolidayGrayConverter
    extends BaseCloudAuthConverter<HolidayGrayEvent, HolidayGrayResp> {

    @Override
    public HolidayGrayResp convert(Object obj) throws IOException {
        // The raw reply is parsed through GsonUtils. When that yields null, an empty
        // HolidayGrayResp is returned instead, so convert never hands null to its caller.
        HolidayGrayResp resp =
            GsonUtils.fromJson(obj, HolidayGrayResp.class);
        if (resp == null) {
            resp = new HolidayGrayResp();
        }
        return resp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(HolidayGrayEvent event) {
        return new HwJsonObjectUtil();
    }

    @Override
    public HolidayGrayEvent addParameter(HolidayGrayEvent event) {
        return null;
    }

    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance()
            .getDomainByName("TutorialsUrl");
    }

    @Override
    public boolean isUserLevel(HolidayGrayEvent event) {
        return false;
    }
}
