/*
 * Pairs a template ID with the source it came from for a template exposure record, which the
 * inherited json2String serializes to JSON.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * ExposureTemplateJsonData
 *
 *
 */
public class ExposureTemplateJsonData extends BaseJsonData {

    /**
     * template_from
     */
    private String templateFrom;

    /**
     * template_id
     */
    private String templateID;

    public String getTemplateFrom() {
        return templateFrom;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateFrom(String templateFrom) {
        this.templateFrom = templateFrom;
    }

    /**
     * Stores the ID without checking it, so null is allowed.
     */
    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }
}
