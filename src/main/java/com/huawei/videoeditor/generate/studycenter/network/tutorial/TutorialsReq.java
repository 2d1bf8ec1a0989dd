/*
 * Sends a TutorialsEvent through BaseRequest, building a fresh TutorialsConverter for each event,
 * and reports results to the callback passed to the constructor.
 */
package com.huawei.videoeditor.generate.studycenter.network.tutorial;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class TutorialsReq extends BaseRequest<TutorialsEvent, TutorialsResp> {
    private static final String TAG = "TutorialsDetailReq";

    public TutorialsReq(HttpCallBackListener<TutorialsEvent, TutorialsResp> callBack) {
        super(callBack);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<TutorialsEvent, TutorialsResp, HttpRequest, String> getConverter(TutorialsEvent event) {
        // A new converter per call means no converter state is shared between requests.
        return new TutorialsConverter();
    }

    /**
     * Returns 0 after handing the event to send when the network permission check passes.
     * Otherwise it returns 9 and sends nothing.
     */
    public int tutorialsDetailReqAsync(TutorialsEvent tutorialsEvent) {
        if (checkNetWorkPermission()) {
            send(tutorialsEvent);
            return 0;
        }
        return 9;
    }
}
