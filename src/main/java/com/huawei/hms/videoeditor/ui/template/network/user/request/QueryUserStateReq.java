/*
 * Fieldless request whose constructor only gives BaseEvent the identity query path.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.request;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class QueryUserStateReq extends BaseEvent {
    public QueryUserStateReq() {
        super("/v1/petalvideoeditor/user/identity/query");
    }
}
