/*
 * Sends a tutorial-detail request. tutorialsDetailReqAsync checks network permission before
 * handing the event to the inherited send, and getConverter supplies a new
 * TutorialsDetailConverter to build the body and parse the reply. The HttpCallBackListener given
 * to the constructor is passed straight to BaseRequest.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.tutorialsdetail;

import com.huawei.hms.ml.mediacreative.network.request.TutorialsDetailEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsDetailResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class TutorialsDetailReq extends BaseRequest<TutorialsDetailEvent, TutorialsDetailResp> {
    private static final String TAG = "TutorialsDetailReq";

    /**
     * Returns a status code, not the response: 9 with nothing sent when checkNetWorkPermission is
     * false, otherwise 0 right after send.
     */
    public int tutorialsDetailReqAsync(TutorialsDetailEvent tutorialsDetailEvent) {
        if (!checkNetWorkPermission()) {
            // no network access
            return 9;
        }
        send(tutorialsDetailEvent);
        return 0;
    }

    /**
     * Builds a fresh converter on each call; the converter keeps no state other than its static
     * log tag.
     */
    @Override
    public IMessageConverter<TutorialsDetailEvent, TutorialsDetailResp, HttpRequest, String> getConverter(
        TutorialsDetailEvent event) {
        return new TutorialsDetailConverter();
    }

    public TutorialsDetailReq(
        HttpCallBackListener<TutorialsDetailEvent, TutorialsDetailResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
