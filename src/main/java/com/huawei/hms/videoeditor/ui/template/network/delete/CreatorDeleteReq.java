/*
 * Sends a creator delete event after a network permission check and builds each request with a new
 * CreatorDeleteConverter; replies and failures go to the HttpCallBackListener given to the
 * constructor.
 */
package com.huawei.hms.videoeditor.ui.template.network.delete;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;

/**
 * Crafting the content of a request
 *
 */
public class CreatorDeleteReq extends BaseRequest<CreatorDeleteEvent, CreatorDeleteResp> {

    private static final String TAG = "TutorialsReq";

    public CreatorDeleteReq(HttpCallBackListener<CreatorDeleteEvent, CreatorDeleteResp> callBackListener) {
        super(callBackListener);
    }

    /**
     * Returns 0 once the event is handed to send, or 9 without sending when checkNetWorkPermission
     * fails; CreatorDeleteCloudDataManager turns 9 into a permission error and any other nonzero
     * code into an inner failure.
     */
    public int creatorDeleteReqAsync(CreatorDeleteEvent event) {
        if (checkNetWorkPermission()) {
            send(event);
            return 0;
        } else {
            return 9;
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<CreatorDeleteEvent, CreatorDeleteResp, HttpRequest, String> getConverter(CreatorDeleteEvent event) {
        return new CreatorDeleteConverter();
    }
}
