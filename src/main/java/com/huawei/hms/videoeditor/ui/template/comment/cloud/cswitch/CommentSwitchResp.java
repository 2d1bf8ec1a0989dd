/*
 * Response model for the comment permission lookup: the integer permission codes parsed from the
 * reply, plus the event that requested them, which the converter sets after parsing.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.cswitch;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.ArrayList;
import java.util.List;

@KeepOriginal
public class CommentSwitchResp extends BaseCloudResp {

    private List<Integer> permissionList;

    private CommentSwitchEvent mEvent;

    /**
     * Creates and stores an empty list when the reply had none, so callers always get a non-null
     * list, and the same list on later calls.
     */
    public List<Integer> getList() {
        if (permissionList == null) {
            permissionList = new ArrayList<>();
        }
        return permissionList;
    }

    /**
     * A null argument is allowed; the next getList call replaces it with an empty list.
     */
    public void setList(List<Integer> permissionList) {
        this.permissionList = permissionList;
    }

    public void setmEvent(CommentSwitchEvent mEvent) {
        this.mEvent = mEvent;
    }

    public CommentSwitchEvent getmEvent() {
        return mEvent;
    }
}
