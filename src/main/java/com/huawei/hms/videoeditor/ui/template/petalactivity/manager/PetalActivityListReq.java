/*
 * Request object for the activities under one activity id: it checks network permission and sends
 * the event through the inherited send method. It also supplies a new PetalActivityListConverter
 * to build the paged body and parse PetalActivityListResp.
 * PetalActivityCloudDataManager.getCampaignById creates one per call and stores it in a static
 * field.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityListEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityListResp;

/**
 * Request of getting the petal activity list.
 *
 */
public class PetalActivityListReq extends BaseRequest<PetalActivityListEvent, PetalActivityListResp> {

    private static final String TAG = "TutorialsReq";

    public PetalActivityListReq(HttpCallBackListener<PetalActivityListEvent, PetalActivityListResp> callBackListener) {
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
    public int creatorPetalActivityListReqAsync(PetalActivityListEvent tutorialsListEvent) {
        // A missing network permission returns 9 without sending; dealRequestState then reports
        // code 9 to the listener.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(tutorialsListEvent);
        return 0;
    }

    @Override
    public IMessageConverter<PetalActivityListEvent, PetalActivityListResp, HttpRequest, String> getConverter(PetalActivityListEvent resourceMsg) {
        // Each call gets its own converter instance.
        return new PetalActivityListConverter();
    }
}
