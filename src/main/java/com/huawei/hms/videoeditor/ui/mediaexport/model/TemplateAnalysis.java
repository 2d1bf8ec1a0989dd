package com.huawei.hms.videoeditor.ui.mediaexport.model;

/**
 * What the export reports about the template the video came from: typeOm "2" marks a template
 * export, whose id, type and name are then reported too.
 */
public class TemplateAnalysis {
    private String typeOm;

    private String templateId;

    private String type;

    private String name;

    public TemplateAnalysis() {
    }

    public TemplateAnalysis(String typeOm, String templateId, String type, String name) {
        this.typeOm = typeOm;
        this.templateId = templateId;
        this.type = type;
        this.name = name;
    }

    public String getTypeOm() {
        return typeOm;
    }

    public void setTypeOm(String typeOm) {
        this.typeOm = typeOm;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
