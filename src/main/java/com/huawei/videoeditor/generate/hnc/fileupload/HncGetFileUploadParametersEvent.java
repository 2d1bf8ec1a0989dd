/*
 * Carries the cpId, the shared Head and the list of FileInfo entries for the getuploadparam
 * gateway path. HncGetFileUploadParametersConverter reads all three through their getters.
 */
package com.huawei.videoeditor.generate.hnc.fileupload;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;
import com.huawei.videoeditor.generate.hnc.Head;

import java.util.List;

public class HncGetFileUploadParametersEvent extends BaseEvent {
    private String cpId;
    private Head head;
    /**
     * Sent under the files key, and null until setFiles is called.
     */
    private List<FileInfo> files;

    public HncGetFileUploadParametersEvent() {
        // Fixes the gateway path passed to BaseEvent, in the same way the other events here pass
        // their own paths.
        super("/hncgateway/v1/getuploadparam");
    }

    public String getCpId() {
        return cpId;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public Head getHead() {
        return head;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }

    public void setHead(Head head) {
        this.head = head;
    }
}
