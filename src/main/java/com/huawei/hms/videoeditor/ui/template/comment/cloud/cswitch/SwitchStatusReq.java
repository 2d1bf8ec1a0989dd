/*
 * Requests the switch flags through BaseRequest and reports a SwitchStatusResp to the listener
 * passed in. getConverter makes a fresh SwitchStatusConverter for each event, and
 * getSwitchStatusAsync hands the event to the inherited send.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Flag bit event, no parameter passing is required, and only the flag bit status return is declared
 * Provides a public request in this class
 */
@KeepOriginal
public class SwitchStatusReq extends BaseRequest<SwitchStatusEvent, SwitchStatusResp> {
    /**
     * Unlike the two upload requests, this class logs under its own name.
     */
    private static final String TAG = "SwitchStatusReq";

    public SwitchStatusReq(HttpCallBackListener<SwitchStatusEvent, SwitchStatusResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    @Override
    public IMessageConverter<SwitchStatusEvent, SwitchStatusResp, HttpRequest, String> getConverter(
        SwitchStatusEvent switchStatusEvent) {
        // The converter keeps this event and attaches it to the parsed response, so the listener
        // can read it back through getEvent.
        return new SwitchStatusConverter(switchStatusEvent);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public void getSwitchStatusAsync(SwitchStatusEvent switchStatusEvent) {
        send(switchStatusEvent);
    }
}
