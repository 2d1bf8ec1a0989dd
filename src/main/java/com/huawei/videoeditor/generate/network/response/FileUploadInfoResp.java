/*
 * Response wrapper that holds a single FileUploadInfo on top of the common BaseCloudResp fields.
 */
package com.huawei.videoeditor.generate.network.response;

import com.huawei.hms.videoeditor.apk.support.CommonUtils;
import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

/**
 * Response
 *
 */
@KeepOriginal
public class FileUploadInfoResp extends BaseCloudResp {

    /**
     * Stays null when JsonUtils could not parse the reply; after a successful parse it is set even
     * if no known key was present.
     */
    private FileUploadInfo fileUploadInfo;

    public FileUploadInfo getFileUploadInfo() {
        return fileUploadInfo;
    }

    public void setFileUploadInfo(FileUploadInfo fileUploadInfo) {
        this.fileUploadInfo = fileUploadInfo;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = CommonUtils.newBuilderWith("FileUploadInfoResp{fileUploadInfo=");
        stringBuilder.append(fileUploadInfo);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
