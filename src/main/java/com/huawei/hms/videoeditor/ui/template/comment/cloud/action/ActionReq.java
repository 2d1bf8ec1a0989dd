/*
 * Sends an ActionEvent as a request whose converter is a new ActionConverter for that event; the
 * listener given at construction receives the event and its ActionResp.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ActionReq extends BaseRequest<ActionEvent, ActionResp> {
    private static final String TAG = "ActionReq";

    public ActionReq(HttpCallBackListener<ActionEvent, ActionResp> listener) {
        super(listener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<ActionEvent, ActionResp, HttpRequest, String> getConverter(ActionEvent event) {
        // A new converter is needed for each event because the converter keeps its event and
        // attaches it to the response it builds.
        return new ActionConverter(event);
    }

    public void reqAsync(ActionEvent event) {
        send(event);
    }
}
