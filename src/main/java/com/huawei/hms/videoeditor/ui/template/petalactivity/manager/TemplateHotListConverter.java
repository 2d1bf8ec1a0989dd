/*
 * Encodes the hot template list request as a GET with an empty data body and the login-token flag
 * off, and parses the reply into TemplateHotListResp with GsonUtils. Unlike the two activity
 * converters shown, it also overrides the HTTP method and the domain.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.grs.GrsForKitManager;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.TemplateHotListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.TemplateHotListResp;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

/**
 * The converter for get template hot list.
 *
 */
public class TemplateHotListConverter extends BaseCloudTokenConverter<TemplateHotListEvent, TemplateHotListResp> {
    private static final String TAG = "TemplateHotListConverter";

    public TemplateHotListConverter() {
        isNeedLoginToken = false;
    }

    @Override
    public TemplateHotListResp convert(Object body) {
        return GsonUtils.fromJson(body, TemplateHotListResp.class);
    }

    @Override
    public HwJsonObjectUtil getDataBody(TemplateHotListEvent messageInfo) {
        return new HwJsonObjectUtil();
    }

    @Override
    public HttpMethod getHttpMethod(TemplateHotListEvent orignEvent) {
        // GET is returned for every event, so the empty body from getDataBody carries no
        // parameters.
        return HttpMethod.GET;
    }

    @Override
    public TemplateHotListEvent addParameter(TemplateHotListEvent orignEvent) {
        return null;
    }

    @Override
    public String getDomain() {
        // The host is looked up from GrsForKitManager under the name "ROOT" each time the domain
        // is requested.
        return GrsForKitManager.getInstance().getDomainByName("ROOT");
    }
}
