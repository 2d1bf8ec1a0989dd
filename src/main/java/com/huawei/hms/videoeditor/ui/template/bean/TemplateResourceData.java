/*
 * Holds one template's id, cover path, name, description, download count and resource list as a
 * mutable bean that is filled through its constructors and setters.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.videoeditor.sdk.materials.network.response.TemplateResource;

import java.util.List;

/**
 * 模板资源实体数据
 * 保存本地模板时以此数据为单元
 */
public class TemplateResourceData {

    private String templateId;
    private String templateCoverPath;
    private String templateName;
    private String templateDescription;
    private int downloadNum;
    private List<TemplateResource> templateResourceList;

    /**
     * Leaves every reference field null and downloadNum at 0, so callers fill the object through
     * the setters.
     */
    public TemplateResourceData() {

    }

    /**
     * Sets only the id and the resource list, so the cover path, name and description stay null
     * and downloadNum stays 0.
     */
    public TemplateResourceData(String templateId, List<TemplateResource> templateResourceList) {
        this.templateId = templateId;
        this.templateResourceList = templateResourceList;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public String getTemplateCoverPath() {
        return templateCoverPath;
    }

    public String getTemplateDescription() {
        return templateDescription;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    /**
     * Returns the stored list reference itself, so changes made through the returned list alter
     * this object's resources.
     */
    public List<TemplateResource> getTemplateResourceList() {
        return templateResourceList;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setTemplateCoverPath(String templateCoverPath) {
        this.templateCoverPath = templateCoverPath;
    }

    public void setTemplateDescription(String templateDescription) {
        this.templateDescription = templateDescription;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Stores the given reference as it is, so passing null makes getTemplateResourceList return
     * null.
     */
    public void setTemplateResourceList(List<TemplateResource> templateResourceList) {
        this.templateResourceList = templateResourceList;
    }

}
