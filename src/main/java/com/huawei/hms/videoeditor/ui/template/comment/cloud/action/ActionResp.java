/*
 * Cloud response for a comment action, extended with the event that triggered it so handlers can
 * read that request's data and positions.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ActionResp extends BaseCloudResp {

    private ActionEvent mActionEvent;

    public ActionEvent getActionEvent() {
        return mActionEvent;
    }

    public void setActionEvent(ActionEvent actionEvent) {
        this.mActionEvent = actionEvent;
    }
}
