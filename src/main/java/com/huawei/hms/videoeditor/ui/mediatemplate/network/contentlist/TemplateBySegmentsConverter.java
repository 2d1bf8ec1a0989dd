/*
 * Builds the request body for the segment-based template recommendation call and turns the server
 * reply into a TemplateBySegmentsResp. TemplateBySegmentsReq creates this converter. getDomain
 * supplies the host, getDataBody copies the set fields of a TemplateBySegmentsEvent into a JSON
 * body, and convert parses the reply with GsonUtils.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import android.text.TextUtils;

import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.mediatemplate.network.TemplateBySCloudConverter;
import com.huawei.videoeditor.ha.grs.GrsForAppManager;

public class TemplateBySegmentsConverter extends TemplateBySCloudConverter<TemplateBySegmentsEvent, TemplateBySegmentsResp> {
    private static final String TAG = "TemplateBySegmentsConverter";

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
    public TemplateBySegmentsEvent addParameter(TemplateBySegmentsEvent event) {

        return null;
    }

    @Override
    public String getDomain() {
        return GrsForAppManager.getInstance().getDomainByName("TutorialsUrl");
    }

    @Override
    public HwJsonObjectUtil getDataBody(TemplateBySegmentsEvent event) {
        HwJsonObjectUtil body = new HwJsonObjectUtil();
        if (event.getSegments() != 0) {
            body.put("segments", event.getSegments());
        }
        if (event.getDuration() != null && event.getDuration().size() > 0) {
            body.put("duration", event.getDuration());
        }
        if (event.getTopNum() != 0) {
            body.put("topNum", event.getTopNum());
        }
        if (event.getFeatures() != null && event.getFeatures().size() > 0) {
            body.put("features", event.getFeatures());
        }
        if (event.getFeatureNum() != 0) {
            body.put("featureNum", event.getFeatureNum());
        }
        if (event.getFeatureDim() != 0) {
            body.put("featureDim", event.getFeatureDim());
        }
        if (event.getLabelFeature() != null && event.getLabelFeature().size() > 0) {
            body.put("labelFeature", event.getLabelFeature());
        }
        if (event.getHorizontal() != 0) {
            body.put("horizontal", event.getHorizontal());
        }
        if (!TextUtils.isEmpty(event.getAdditionalInfo())) {
            body.put("additionalInfo", event.getAdditionalInfo());
        }
        if (event.getOffset() != 0) {
            body.put("offset", event.getOffset());
        }
        return body;
    }
}
