/*
 * Holds the download URL reply, which is the response type of DownLoadDesignerConverter,
 * DownLoadUrlConverter and DownLoadUrlSignConverter. It carries a URL with its checksum, key and
 * update time, plus a ProjectFileInfo. No field has a default, so the empty response a converter
 * builds for a null reply returns null from every getter.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.resp.material.downloadurl;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.ProjectFileInfo;

public class DownLoadUrlResp extends BaseCloudResp {

    private String checksum;
    private String downloadUrl;
    private String key;
    private String updateTime;
    private ProjectFileInfo projectFileInfo;

    @Override
    public String toString() {
        return "DownLoadUrlResp{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", key='" + "***" + '\'' +
                ", checksum='" + "***" + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }

    public String getChecksum() {
        return checksum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public ProjectFileInfo getProjectFileInfo() {
        return projectFileInfo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setProjectFileInfo(ProjectFileInfo projectFileInfo) {
        this.projectFileInfo = projectFileInfo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
