/*
 * Request object for the activity column list: it checks network permission, sends the event
 * through the inherited BaseRequest send, and supplies a new PetalActivityColumnConverter for
 * encoding and decoding. PetalActivityCloudDataManager creates one per call, passing an
 * HttpCallBackListener that receives the parsed response or error.
 */
package com.huawei.hms.videoeditor.ui.template.petalactivity.manager;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.ui.template.petalactivity.request.PetalActivityColumnEvent;
import com.huawei.hms.videoeditor.ui.template.petalactivity.response.PetalActivityColumnResp;

/**
 * Request of getting the petal activity column.
 *
 */
public class PetalActivityColumnReq extends BaseRequest<PetalActivityColumnEvent, PetalActivityColumnResp> {

    private static final String TAG = "TutorialsReq";

    public PetalActivityColumnReq(HttpCallBackListener<PetalActivityColumnEvent, PetalActivityColumnResp> callBackListener) {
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
    public int creatorPetalActivityColumnReqAsync(PetalActivityColumnEvent tutorialsListEvent) {
        // Without permission nothing is sent and 9 is returned, which dealRequestState turns into
        // an onError callback with code 9.
        if (!checkNetWorkPermission()) {
            return 9;
        }
        send(tutorialsListEvent);
        return 0;
    }

    @Override
    public IMessageConverter<PetalActivityColumnEvent, PetalActivityColumnResp, HttpRequest, String> getConverter(PetalActivityColumnEvent resourceMsg) {
        // A new converter instance is returned for each call to getConverter.
        return new PetalActivityColumnConverter();
    }
}
