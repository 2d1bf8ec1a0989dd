/*
 * Request fields for the checkchunkfiles gateway path: the shared Head plus the uploadAuthCode and
 * fileId that identify one upload. FileUploadParam carries the same two values, and
 * HncPartUpLoadConverter turns all three into the request body.
 */
package com.huawei.videoeditor.generate.hnc.partupload;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.videoeditor.generate.hnc.Head;

public class HncPartCheckEvent extends BaseEvent {
    private Head head;
    private String uploadAuthCode;
    private String fileId;

    public HncPartCheckEvent() {
        super("/hncgateway/v1/checkchunkfiles");
    }

    public String getFileId() {
        return fileId;
    }

    public Head getHead() {
        return head;
    }

    public String getUploadAuthCode() {
        return uploadAuthCode;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public void setUploadAuthCode(String uploadAuthCode) {
        this.uploadAuthCode = uploadAuthCode;
    }
}
