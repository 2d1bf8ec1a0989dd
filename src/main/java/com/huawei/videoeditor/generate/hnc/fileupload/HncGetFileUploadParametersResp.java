/*
 * Response model for the upload-parameter request. Gson fills uploadParams with one
 * FileUploadParam per entry in the reply's list.
 */
package com.huawei.videoeditor.generate.hnc.fileupload;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudHncResp;

import java.util.List;

public class HncGetFileUploadParametersResp extends BaseCloudHncResp {

    private List<FileUploadParam> uploadParams;

    public List<FileUploadParam> getUploadParams() {
        return uploadParams;
    }

    public void setUploadParams(List<FileUploadParam> params) {
        this.uploadParams = params;
    }
}
