/*
 * Starts the comment permission lookup through the shared BaseRequest machinery, which reports the
 * result to the listener passed in at construction. Each call to getConverter builds a fresh
 * CommentSwitchConverter bound to that event, so every response is tied to the event that produced
 * it.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.HttpCallBackListener;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.accessor.IMessageConverter;
import com.huawei.hms.videoeditor.common.network.http.ability.component.http.transport.HttpRequest;
import com.huawei.hms.videoeditor.common.network.http.base.BaseRequest;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class CommentSwitchReq extends BaseRequest<CommentSwitchEvent, CommentSwitchResp> {

    private static final String TAG = "CommentSwitchReq";

    public CommentSwitchReq(HttpCallBackListener<CommentSwitchEvent, CommentSwitchResp> listener) {
        // The listener receives both success and failure callbacks typed on the event and response
        // classes.
        super(listener);
    }

    public void getCommentSwitchAsync(CommentSwitchEvent event) {
        // Returns at once; the result arrives later through the listener, not as a return value.
        send(event);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public IMessageConverter<CommentSwitchEvent, CommentSwitchResp, HttpRequest, String> getConverter(CommentSwitchEvent event) {
        // A new converter per event keeps each event attached to its own response, with no shared
        // converter state.
        return new CommentSwitchConverter(event);
    }
}
