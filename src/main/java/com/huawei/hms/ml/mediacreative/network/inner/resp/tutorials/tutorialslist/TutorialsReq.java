/*
 * Issues a tutorial-list request. tutorialsReqAsync checks network permission before handing the
 * event to the inherited send, and getConverter returns a new TutorialsConverter to build the body
 * and parse the reply. The constructor passes its HttpCallBackListener straight to BaseRequest.
 */
package com.huawei.hms.ml.mediacreative.network.inner.resp.tutorials.tutorialslist;

import com.huawei.hms.ml.mediacreative.network.request.TutorialsListEvent;
import com.huawei.hms.ml.mediacreative.network.response.TutorialsListResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class TutorialsReq extends BaseRequest<TutorialsListEvent, TutorialsListResp> {
    private static final String TAG = "TutorialsReq";

    /**
     * Returns 9 with nothing sent when checkNetWorkPermission is false, and 0 once send has been
     * called. The response itself is not returned here.
     */
    public int tutorialsReqAsync(TutorialsListEvent tutorialsListEvent) {
        if (!checkNetWorkPermission()) {
            // no network access
            return 9;
        }
        send(tutorialsListEvent);
        return 0;
    }

    @Override
    public IMessageConverter<TutorialsListEvent, TutorialsListResp, HttpRequest, String> getConverter(
        TutorialsListEvent event) {
        return new TutorialsConverter();
    }

    public TutorialsReq(HttpCallBackListener<TutorialsListEvent, TutorialsListResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
}
