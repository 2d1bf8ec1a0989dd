/*
 * Carries one response of the material download-url request: the url, a next-page flag, an
 * encryption key, a checksum, an update time and project file info. Setters fill the fields, and
 * getHasNextPage turns the integer flag into a boolean.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.materials.network.inner.bean.ProjectFileInfo;

/**
 * Materials Down Load Url List
 */
@KeepOriginal
public class MaterialsDownLoadUrlResp {
    /**
     * No next page
     */
    public static final int NULL_NEXT_PAGE = 0;
    /**
     * Has the next page
     */
    public static final int HAS_NEXT_PAGE = 1;

    private String downloadUrl;

    /**
     * Holds the raw integer from the response; NULL_NEXT_PAGE and HAS_NEXT_PAGE are the two
     * defined values, and the field starts at 0.
     */
    private int hasNextPage;

    private String encryptionKey;

    private String checksum;

    private String updateTime;

    private ProjectFileInfo projectFileInfo;

    public String getChecksum() {
        return checksum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * Whether there is the next page
     *
     * @return boolean True means yes ;false means no
     */
    public boolean getHasNextPage() {
        // Only an exact 1 counts as a further page, so 0, 2 and -1 all return false.
        return hasNextPage == HAS_NEXT_PAGE;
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

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setHasNextPage(int hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setProjectFileInfo(ProjectFileInfo projectFileInfo) {
        this.projectFileInfo = projectFileInfo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Builds the text from the string fields and the raw integer flag, and leaves
        // projectFileInfo out of the output.
        return "MaterialsDownLoadUrlResp{" + "downloadUrl='" + downloadUrl + '\'' + ", hasNextPage=" + hasNextPage
                + ", encryptionKey='" + encryptionKey + '\'' + ", checksum='" + checksum + '\'' + ", updateTime='"
                + updateTime + '\'' + '}';
    }
}
