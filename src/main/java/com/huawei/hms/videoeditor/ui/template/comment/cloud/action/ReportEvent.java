/*
 * Request event for reporting either a resource or a comment. The constructor picks the endpoint
 * path. The fields give the reported object, its owner, the resource, a report type and a reason
 * string, all of which ActionConverter sends in the body.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class ReportEvent extends ActionEvent {

    private String objectId;

    private String objectOwnerId;

    private int objectType;

    private String reason;

    private int reportType;

    private String resourceId;

    private int resourceType;

    /**
     * true selects the resource report path and false the comment report path; the choice stays
     * fixed, as no method in this class changes the URL.
     */
    public ReportEvent(boolean isResource) {
        super(isResource ? "/v1/petalvideoeditor/up/resources/report" : "/v1/petalvideoeditor/up/comments/report");
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectOwnerId() {
        return objectOwnerId;
    }

    public int getObjectType() {
        return objectType;
    }

    public String getReason() {
        return reason;
    }

    public int getReportType() {
        return reportType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectOwnerId(String objectOwnerId) {
        this.objectOwnerId = objectOwnerId;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
