/*
 * Request with no fields of its own; its constructor only passes the real-name detail path to
 * BaseEvent.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class QueryUserRealNameStateReq extends BaseEvent {
    public QueryUserRealNameStateReq() {
        super("/v1/petalvideoeditor/user/real-name/detail");
    }
}
