/*
 * Collects the template fields of a tracking event; the four string fields have getters and
 * setters, while segment, index, browsing time and the ab info can only be written.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * TemplateJsonData
 *
 * The template fields of a tracking event. Fields left unset stay out of the serialized json.
 */
public class TemplateJsonData extends BaseJsonData {
    private String templateID;

    private String templateName;

    private String templateType;

    private String templateFrom;

    /**
     * A boxed Integer, so it stays null, not 0, until setSegment runs; the setter takes an int and
     * autoboxes it.
     */
    private Integer segment;

    /**
     * Boxed like segment: null until setTemplateIndex stores a value.
     */
    private Integer templateIndex;

    private String templateBrowsingTime;

    /**
     * The only field named with an underscore; it is written through setAbInfo and has no getter.
     */
    private AbInfoJsonData ab_info;

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getTemplateFrom() {
        return templateFrom;
    }

    public void setTemplateFrom(String templateFrom) {
        this.templateFrom = templateFrom;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public void setTemplateBrowsingTime(String templateBrowsingTime) {
        this.templateBrowsingTime = templateBrowsingTime;
    }

    public void setAbInfo(AbInfoJsonData abInfo) {
        this.ab_info = abInfo;
    }
}
