/*
 * Follows the same converter pattern as TemplateBySegmentsConverter, but for
 * TemplateBySegmentsEventOld. It builds a body of up to four fields, resolves its host from the
 * kit-level entry named "ROOT", and parses the reply into the shared TemplateBySegmentsResp type.
 * TemplateBySegmentsReqOld is the class here that creates it.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySCloudConverter;

public class TemplateBySegmentsConverterOld extends TemplateBySCloudConverter<TemplateBySegmentsEventOld, TemplateBySegmentsResp> {
    private static final String TAG = "TemplateBySegmentsConverter2";

    @Override
    public TemplateBySegmentsResp convert(Object resp) {
        if (resp == null) {
            SmartLog.e(TAG, "resp is null");
            return new TemplateBySegmentsResp();
        }
        TemplateBySegmentsResp res = GsonUtils.fromJson(resp,TemplateBySegmentsResp.class);
        return res!=null?res:new TemplateBySegmentsResp();
    }

    @Override
    public TemplateBySegmentsEventOld addParameter(TemplateBySegmentsEventOld event) {

        return null;
    }

    @Override
    public String getDomain() {
        return GrsForKitManager.getInstance().getDomainByName("ROOT");
    }

    @Override
    public HwJsonObjectUtil getDataBody(TemplateBySegmentsEventOld event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        if (event.getSegments() != 0) {
            body.put("segments", event.getSegments());
        }
        if (event.getDurations() != null && event.getDurations().size() > 0) {
            body.put("durations", event.getDurations());
        }
        if (event.getCount() != 0) {
            body.put("count", event.getCount());
        }
        if (event.getOffset() != 0) {
            body.put("offset", event.getOffset());
        }
        return body;
    }
}
