/*
 * Collects the settings of one export into an object that the inherited json2String serializes to
 * JSON: encoding, frame rate, time, resolution, aspect ratio, material list and template details.
 * Two fields nest other beans: clipsJson holds a ClipsJsonData with lane counts and feature flags,
 * and ab_info holds an AbInfoJsonData. Callers fill the fields through the setters in any order
 * before serializing. Strings and beans left unset stay null, and the two int fields stay 0.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * ExportJsonData
 *
 *
 */
public class ExportJsonData extends BaseJsonData {
    /**
     * Export encoding
     */
    private String exportEncode;

    /**
     * Number of frames per second
     */
    private String exportFPS;

    /**
     * Export time
     */
    private String exportTime;

    /**
     * Export aspect ratio
     */
    private String exportAspecttatio;

    /**
     * Material list of the export
     */
    private String exportMaterialList;

    /**
     * Export resolution
     */
    private String exportResultion;

    /**
     * Export type
     */
    private String exportType;

    /**
     * Template ID of the export
     */
    private String exportTemplateID;

    /**
     * Template type
     */
    private String templateType;

    /**
     * Template from
     */
    private String templateFrom;

    /**
     * Template index
     */
    private int templateIndex;

    /**
     * Export the number of segment videos
     */
    private int segment;

    /**
     * The main tracks and overlay tracks, material and the clip video related attributes
     */
    private ClipsJsonData clipsJson;

    /**
     * Experimental data
     */
    private AbInfoJsonData ab_info;

    /**
     * Returns null until setAbInfo has been called.
     */
    public AbInfoJsonData getAbInfo() {
        return ab_info;
    }

    /**
     * ClipsJsonData does not extend BaseJsonData and has no json2String of its own.
     */
    public ClipsJsonData getClipsJson() {
        return clipsJson;
    }

    public String getExportAspecttatio() {
        return exportAspecttatio;
    }

    public String getExportEncode() {
        return exportEncode;
    }

    /**
     * The frame rate is kept as a string, not a number, so no parsing or range check happens here.
     */
    public String getExportFPS() {
        return exportFPS;
    }

    public String getExportMaterialList() {
        return exportMaterialList;
    }

    public String getExportResultion() {
        return exportResultion;
    }

    public String getExportTemplateID() {
        return exportTemplateID;
    }

    public String getExportTime() {
        return exportTime;
    }

    public String getExportType() {
        return exportType;
    }

    /**
     * Gives the number of segment videos, which is 0 if setSegment was never called.
     */
    public int getSegment() {
        return segment;
    }

    public String getTemplateFrom() {
        return templateFrom;
    }

    public int getTemplateIndex() {
        return templateIndex;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to that AbInfoJsonData also
     * change what this object serializes.
     */
    public void setAbInfo(AbInfoJsonData abInfo) {
        this.ab_info = abInfo;
    }

    public void setClipsJson(ClipsJsonData clipsJson) {
        this.clipsJson = clipsJson;
    }

    public void setExportAspecttatio(String exportAspecttatio) {
        this.exportAspecttatio = exportAspecttatio;
    }

    public void setExportEncode(String exportEncode) {
        this.exportEncode = exportEncode;
    }

    public void setExportFPS(String exportFPS) {
        this.exportFPS = exportFPS;
    }

    public void setExportMaterialList(String exportMaterialList) {
        this.exportMaterialList = exportMaterialList;
    }

    public void setExportResultion(String exportResultion) {
        this.exportResultion = exportResultion;
    }

    public void setExportTemplateID(String exportTemplateID) {
        this.exportTemplateID = exportTemplateID;
    }

    public void setExportTime(String exportTime) {
        this.exportTime = exportTime;
    }

    public void setExportType(String exportType) {
        this.exportType = exportType;
    }

    /**
     * Accepts any int, including zero or negative values, without checking it.
     */
    public void setSegment(int segment) {
        this.segment = segment;
    }

    public void setTemplateFrom(String templateFrom) {
        this.templateFrom = templateFrom;
    }

    /**
     * Like setSegment, stores the index without any range check.
     */
    public void setTemplateIndex(int templateIndex) {
        this.templateIndex = templateIndex;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
