/*
 * Holds the decoded application record from the records call, filled from JSON by RecordConverter.
 * It carries the review outcome, the role and the related document URLs. Every field is a plain
 * get/set pair with no checks.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

public class RecordResp extends BaseCloudResp {

    /**
     * Starts at -1, so a default-built response, such as RecordConverter's null fallback, reports
     * -1 rather than 0.
     */
    private int status = -1;

    private String rejectReason;

    private String role;

    private int roleId;

    private String id;

    private String certificatesUrl;

    private String originalStatementUrl;

    private String time;

    private String worksUrl;

    /**
     * Leaves every field at its initial value; RecordConverter uses this when parsing yields null.
     */
    public RecordResp() {

    }

    public String getCertificatesUrl() {
        return certificatesUrl;
    }

    public String getId() {
        return id;
    }

    public String getOriginalStatementUrl() {
        return originalStatementUrl;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getRole() {
        return role;
    }

    public int getRoleId() {
        return roleId;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getWorksUrl() {
        return worksUrl;
    }

    public void setCertificatesUrl(String certificatesUrl) {
        this.certificatesUrl = certificatesUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalStatementUrl(String originalStatementUrl) {
        this.originalStatementUrl = originalStatementUrl;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWorksUrl(String worksUrl) {
        this.worksUrl = worksUrl;
    }
}
