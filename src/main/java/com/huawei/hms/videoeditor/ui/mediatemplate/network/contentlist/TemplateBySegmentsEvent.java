/*
 * Holds the parameters of the template recommendation call: segment count, durations, how many
 * templates to return, feature vectors, a horizontal value, extra info and a paging offset. The
 * constructor fixes the endpoint path passed to BaseEvent. Callers fill the fields through
 * setters, and TemplateBySegmentsConverter reads them back, sending only non-zero, non-null and
 * non-empty values. A field left at its default is therefore omitted from the request.
 */
package com.huawei.hms.videoeditor.ui.mediatemplate.network.contentlist;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

import java.util.List;

public class TemplateBySegmentsEvent extends BaseEvent {
    private int segments;

    /**
     * Values are Long. The list is sent under the key duration only when it is non-null and
     * non-empty.
     */
    private List<Long> duration;

    /**一次获取模板的数量*/
    private int topNum;

    /**
     * Sent only when non-null and non-empty. Its size is not checked against featureNum or
     * featureDim anywhere in this code.
     */
    private List<Float> features;

    /**
     * Like every int field in this class, it is sent only when non-zero.
     */
    private int featureNum;

    private int featureDim;

    private List<Float> labelFeature;

    /**
     * Any non-zero value is sent unchanged, and zero is omitted.
     */
    private int horizontal;

    private String additionalInfo;

    /**
     * An offset of 0 is left out of the body rather than sent as 0.
     */
    private int offset;

    public TemplateBySegmentsEvent() {
        super("/v1/petalvideoeditor/recommend/template/recommend");
    }

    @Override
    public String toString() {
        return "TemplateBySegmentsEvent{" +
                "segments=" + segments +
                ", duration=" + duration +
                ", topNum=" + topNum +
                ", features=" + features +
                ", featureNum=" + featureNum +
                ", featureDim=" + featureDim +
                ", labelFeature=" + labelFeature +
                ", horizontal=" + horizontal +
                ", additionalInfo='"
                + additionalInfo + '\'' +
                ", offset=" + offset + '}';
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public List<Long> getDuration() {
        return duration;
    }

    public int getFeatureDim() {
        return featureDim;
    }

    public int getFeatureNum() {
        return featureNum;
    }

    public List<Float> getFeatures() {
        return features;
    }

    public int getHorizontal() {
        return horizontal;
    }

    public List<Float> getLabelFeature() {
        return labelFeature;
    }

    public int getOffset() {
        return offset;
    }

    public int getSegments() {
        return segments;
    }

    public int getTopNum() {
        return topNum;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setDuration(List<Long> duration) {
        this.duration = duration;
    }

    public void setFeatureDim(int featureDim) {
        this.featureDim = featureDim;
    }

    public void setFeatureNum(int featureNum) {
        this.featureNum = featureNum;
    }

    public void setFeatures(List<Float> features) {
        this.features = features;
    }

    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
    }

    public void setLabelFeature(List<Float> labelFeature) {
        this.labelFeature = labelFeature;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setTopNum(int topNum) {
        this.topNum = topNum;
    }
}
