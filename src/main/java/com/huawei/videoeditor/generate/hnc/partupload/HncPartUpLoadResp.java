package com.huawei.videoeditor.generate.hnc.partupload;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudHncResp;
import java.util.List;

/**
 * The chunks of a file the HNC server already holds, so the upload sends only the rest.
 */
public class HncPartUpLoadResp extends BaseCloudHncResp {
    private List<Integer> uploadedChunks;

    public List<Integer> getUploadedChunks() {
        return uploadedChunks;
    }

    public void setUploadedChunks(List<Integer> uploadedChunks) {
        this.uploadedChunks = uploadedChunks;
    }

    @Override
    public String toString() {
        return "HncPartUpLoadResp{uploadedChunks=" + uploadedChunks + '}';
    }
}
