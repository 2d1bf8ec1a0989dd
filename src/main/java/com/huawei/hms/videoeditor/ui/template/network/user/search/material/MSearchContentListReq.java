/*
 * Sends a material fuzzy-search request: construct it with a callback listener, then call
 * mSearchContentReqAsync for each event. The method checks network permission before dispatch and
 * returns a status code straight away. Conversion of the event and of the reply goes through the
 * MSearchContentListConverter that getConverter creates on each call.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.material;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.SmartLog;

public class MSearchContentListReq extends BaseRequest<MSearchContentListEvent, MSearchContentListResp> {
    private static final String TAG = "MSearchContentListReq";

    public MSearchContentListReq(HttpCallBackListener<MSearchContentListEvent, MSearchContentListResp> mHttpCallBackListener) {
        super(mHttpCallBackListener);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public int mSearchContentReqAsync(MSearchContentListEvent event) {
        SmartLog.d(TAG, "mSearchContentReqAsync");
        // With no permission, 9 comes back and send is skipped, so the event is neither sent nor
        // kept for a retry.
        if (!checkNetWorkPermission()) {
            // 9: network not allowed, 0: request sent
            return 9;
        }
        send(event);
        return 0;
    }

    @Override
    public IMessageConverter<MSearchContentListEvent, MSearchContentListResp, HttpRequest, String> getConverter(MSearchContentListEvent event) {
        return new MSearchContentListConverter();
    }
}
