/*
 * Base request event for comment actions; it is built with an endpoint path and carries two
 * position values that reach the handler through the event attached to ActionResp.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public abstract class ActionEvent extends BaseEvent {

    public int position;

    public int dataPosition;

    public int getDataPosition() {
        return dataPosition;
    }

    public int getPosition() {
        return position;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ActionEvent(String url) {
        super(url);
    }
}
