/*
 * Converts between the comment permission lookup event and its typed response for the shared cloud
 * token request pipeline. The request goes out as a GET with an empty JSON body and does not ask
 * for a login token. The reply body is parsed with Gson into a CommentSwitchResp, which is never
 * null when convert returns and always carries the event that started the request, so a listener
 * can tell which request a result belongs to.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.constants.HttpMethod;
import com.huawei.hms.videoeditor.commonutils.GsonUtils;
import com.huawei.hms.videoeditor.commonutils.HwJsonObjectUtil;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.videoeditor.member.network.BaseCloudTokenConverter;

import java.io.IOException;

@KeepOriginal
public class CommentSwitchConverter extends BaseCloudTokenConverter<CommentSwitchEvent, CommentSwitchResp> {
    private final CommentSwitchEvent mActionEvent;

    public CommentSwitchConverter(CommentSwitchEvent event) {
        mActionEvent = event;
        // Inherited flag, cleared here so this lookup is sent without a login token.
        isNeedLoginToken = false;
    }

    @Override
    public HttpMethod getHttpMethod(CommentSwitchEvent mActionEvent) {
        // The event is ignored; every permission lookup uses GET.
        return HttpMethod.GET;
    }

    @Override
    public CommentSwitchResp convert(Object body) throws IOException {
        CommentSwitchResp commentSwitchResp = GsonUtils.fromJson(body, CommentSwitchResp.class);
        // A null parse result becomes an empty response, so callers still get an object whose
        // getList returns an empty list.
        if (commentSwitchResp == null) {
            commentSwitchResp = new CommentSwitchResp();
        }

        // The constructor's event is attached so the response can be matched to its request
        // through getmEvent.
        commentSwitchResp.setmEvent(mActionEvent);
        return commentSwitchResp;
    }

    @Override
    public HwJsonObjectUtil getDataBody(CommentSwitchEvent mActionEvent) {
        // A new empty JSON object is returned on each call, because the GET lookup sends no
        // fields.
        return new HwJsonObjectUtil();
    }

    @Override
    public CommentSwitchEvent addParameter(CommentSwitchEvent baseEvent) {
        return null;
    }
}
