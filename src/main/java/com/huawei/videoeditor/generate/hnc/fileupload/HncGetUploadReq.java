/*
 * Sends an upload-parameter event through BaseRequest, using HncGetFileUploadParametersConverter
 * to build the body and parse the reply. The parsed response goes to the listener given at
 * construction, not to the caller.
 */
package com.huawei.videoeditor.generate.hnc.fileupload;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

public class HncGetUploadReq extends BaseRequest<HncGetFileUploadParametersEvent, HncGetFileUploadParametersResp> {

    private static final String TAG = "TutorialsReq";

    @Override
    public String getLogTag() {
        return TAG;
    }

    public HncGetUploadReq(HttpCallBackListener<HncGetFileUploadParametersEvent, HncGetFileUploadParametersResp> callBackListener) {
        super(callBackListener);
    }

    @Override
    public IMessageConverter<HncGetFileUploadParametersEvent, HncGetFileUploadParametersResp, HttpRequest, String> getConverter(final HncGetFileUploadParametersEvent event) {
        // Builds a new converter on every call, and the event argument plays no part in that
        // choice.
        return new HncGetFileUploadParametersConverter();
    }

    /**
     * When checkNetWorkPermission passes, hands the event to send and returns 0. Otherwise it
     * returns 9 and nothing is sent. The response is delivered through the callback listener, not
     * through this return value.
     */
    public int creatorHncUploadReqAsync(HncGetFileUploadParametersEvent param) {
        if (checkNetWorkPermission()) {
            send(param);
            return 0;
        } else {
            return 9;
        }
    }
}
