/*
 * Builds the switch-status request as a GET with an empty JSON body and no login token. It wraps
 * the reply in a SwitchStatusResp that carries the event it was sent for.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

@KeepOriginal
public class SwitchStatusConverter extends BaseCloudTokenConverter<SwitchStatusEvent, SwitchStatusResp> {
    private final SwitchStatusEvent switchStatusEvent;

    public SwitchStatusConverter(SwitchStatusEvent event) {
        switchStatusEvent = event;
        isNeedLoginToken = false;
    }

    @Override
    public SwitchStatusResp convert(Object data) throws IOException {
        SwitchStatusResp resp = GsonUtils.fromJson(data, SwitchStatusResp.class);

        // A null parse result falls back to an empty response whose four switch ints are all 0, so
        // callers always get a non-null object.
        if (resp == null) {
            resp = new SwitchStatusResp();
        }
        resp.setEvent(switchStatusEvent);
        return resp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(SwitchStatusEvent switchStatusEvent) {
        // The body is empty because the event has no fields to send.
        return new HwJsonObjectUtil();
    }

    @Override
    public HttpMethod getHttpMethod(SwitchStatusEvent event) {
        return HttpMethod.GET;
    }

    @Override
    public SwitchStatusEvent addParameter(SwitchStatusEvent switchStatusEvent) {
        return null;
    }
}
