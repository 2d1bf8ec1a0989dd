/*
 * Collects the fields of an application submission and binds them to the submit endpoint path.
 * SubmitConverter copies only certificates and works into the request body; the original
 * statement, role id and remark are held here but not written by it.
 */
package com.huawei.hms.ml.mediacreative.creators.network;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class SubmitEvent extends BaseEvent {
    private String originalStatement;
    /**
     * Sent only when non-empty.
     */
    private String certificates;
    private String works;
    private int roleId;
    private String remark;

    public SubmitEvent() {
        super("/v1/petalvideoeditor/user/creator/application/submit");
    }

    public String getCertificates() {
        return certificates;
    }

    public String getOriginalStatement() {
        return originalStatement;
    }

    public String getRemark() {
        return remark;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getWorks() {
        return works;
    }

    public void setCertificates(String certificates) {
        this.certificates = certificates;
    }

    public void setOriginalStatement(String originalStatement) {
        this.originalStatement = originalStatement;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setWorks(String works) {
        this.works = works;
    }
}
