/*
 * Wraps a tutorial list request for the shared BaseRequest HTTP code, supplying a log tag and a
 * new CreatorTutorialsConverter for each request. creatorTutorialsReqAsync reports problems as a
 * status code instead of throwing, and CreatorTutorialsCloudDataManager turns that code into
 * listener errors.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.manager.tutorials;

import com.huawei.hms.ml.mediacreative.network.request.CreatorTutorialsEvent;
import com.huawei.hms.ml.mediacreative.network.response.CreatorTutorialsListResp;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class CreatorTutorialsReq extends BaseRequest<CreatorTutorialsEvent, CreatorTutorialsListResp> {
    private static final String TAG = "TutorialsReq";

    public CreatorTutorialsReq(HttpCallBackListener<CreatorTutorialsEvent, CreatorTutorialsListResp> httpCallBackListener) {
        super(httpCallBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<CreatorTutorialsEvent, CreatorTutorialsListResp, HttpRequest, String> getConverter(CreatorTutorialsEvent reqEvent) {
        return new CreatorTutorialsConverter();
    }

    /**
     * Returns 9 without sending when the network permission check fails, and returns 0 once send
     * has been called. The response itself arrives later through the listener given to the
     * constructor.
     */
    public int creatorTutorialsReqAsync(CreatorTutorialsEvent tutorialsEvent) {
        if (checkNetWorkPermission()) {
            send(tutorialsEvent);
        } else {
            return 9;
        }
        return 0;
    }
}
