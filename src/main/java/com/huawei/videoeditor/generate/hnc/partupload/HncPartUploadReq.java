/*
 * Sends an HncPartCheckEvent through BaseRequest, with HncPartUpLoadConverter building the body
 * and parsing the reply into HncPartUpLoadResp. The result goes to the listener given at
 * construction.
 */
package com.huawei.videoeditor.generate.hnc.partupload;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class HncPartUploadReq extends BaseRequest<HncPartCheckEvent, HncPartUpLoadResp> {

    private static final String TAG = "TutorialsReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    public HncPartUploadReq(HttpCallBackListener<HncPartCheckEvent, HncPartUpLoadResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<HncPartCheckEvent, HncPartUpLoadResp, HttpRequest, String> getConverter(final HncPartCheckEvent event) {
        // Builds a fresh converter per call, and the event is not consulted.
        return new HncPartUpLoadConverter();
    }

    /**
     * Sends only when checkNetWorkPermission passes, and then returns 0. Otherwise it returns 9
     * and nothing is sent.
     */
    public int creatorHncPartUploadReqAsync(HncPartCheckEvent param) {
        if (checkNetWorkPermission()) {
            send(param);
            return 0;
        } else {
            return 9;
        }
    }
}
