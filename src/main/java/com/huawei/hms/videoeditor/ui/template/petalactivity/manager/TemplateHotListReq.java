/*
 * Request object for the hot template list: it checks network permission and sends the event
 * through the inherited send method. It also supplies a new TemplateHotListConverter for the GET
 * request and response parsing. PetalActivityCloudDataManager.getHotList creates one per call
 * after turning on caching in the event.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.TemplateHotListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.TemplateHotListResp;

/**
 * Request of getting template hot list.
 *
 */
public class TemplateHotListReq extends BaseRequest<TemplateHotListEvent, TemplateHotListResp> {

    private static final String TAG = "TutorialsReq";

    public TemplateHotListReq(HttpCallBackListener<TemplateHotListEvent, TemplateHotListResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }


    /**
     * Sends the request if the network permission is granted.
     *
     * @return 0 when sent, 9 without network permission
     */
    public int creatorHotReqAsync(TemplateHotListEvent tutorialsListEvent) {
        // Without network permission nothing is sent and 9 is returned; dealRequestState turns it
        // into onError with code 9 and an analytics event.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(tutorialsListEvent);
        return 0;
    }

    @Override
    public IMessageConverter<TemplateHotListEvent, TemplateHotListResp, HttpRequest, String> getConverter(TemplateHotListEvent resourceMsg) {
        // A new converter is built for each getConverter call.
        return new TemplateHotListConverter();
    }
}
