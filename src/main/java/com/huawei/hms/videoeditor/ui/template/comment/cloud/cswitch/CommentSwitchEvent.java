/*
 * Request event for the comment permission list endpoint; it only passes this relative path to
 * BaseEvent and adds no parameters of its own.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class CommentSwitchEvent extends BaseEvent {

    private static final String COMMENT_SWITCH_URL = "/v1/petalvideoeditor/manage/comments/permissionList";

    public CommentSwitchEvent() {
        super(COMMENT_SWITCH_URL);
    }
}
