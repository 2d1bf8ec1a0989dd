/*
 * Carries the shared Head and a list of ContentInfo entries for the submitcontent gateway path.
 * HncSubmitConverter reads both getters to form the body.
 */
package com.huawei.videoeditor.generate.hnc.submit;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.videoeditor.generate.hnc.Head;

import java.util.List;

public class HncSubmitEvent extends BaseEvent {

    private Head head;
    /**
     * Holds the list reference passed to setContents rather than a copy.
     */
    private List<ContentInfo> contents;

    public HncSubmitEvent() {
        super("/hncgateway/v1/submitcontent");
    }

    public List<ContentInfo> getContents() {
        return contents;
    }

    public Head getHead() {
        return head;
    }

    public void setContents(List<ContentInfo> contents) {
        this.contents = contents;
    }

    public void setHead(Head head) {
        this.head = head;
    }
}
