/*
 * Holds video analysis data: a category and sub-category with their confidence values, sub-label
 * fields, a hash, and track data kept in two forms. One form is the structured
 * GalleryVideoTrackInfo and the other is a raw tracks string. Every member only stores or returns
 * a field, with no parsing or validation.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean;

public class GalleryVideoInfo {
    private int categoryId;
    /**
     * Probability fields are plain floats with no range check, so a value outside 0 to 1 is stored
     * as given.
     */
    private float confidenceProbability;
    private String hash;
    private int subCategory;

    private float subConfidenceProb;
    private int subLabel;
    private float subLabelProb;
    private int subLabelType;
    /**
     * trackInfo and tracks are independent: nothing here parses tracks into trackInfo or writes
     * trackInfo back into tracks, so setting one leaves the other unchanged.
     */
    private GalleryVideoTrackInfo trackInfo;
    private String tracks;
    public int getCategoryId() {
        return categoryId;
    }

    public float getConfidenceProbability() {
        return confidenceProbability;
    }

    public String getHash() {
        return hash;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public float getSubConfidenceProb() {
        return subConfidenceProb;
    }

    public int getSubLabel() {
        return subLabel;
    }

    public float getSubLabelProb() {
        return subLabelProb;
    }

    public int getSubLabelType() {
        return subLabelType;
    }

    public GalleryVideoTrackInfo getTrackInfo() {
        return trackInfo;
    }

    public String getTracks() {
        return tracks;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setConfidenceProbability(float confidenceProbability) {
        this.confidenceProbability = confidenceProbability;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setSubCategory(int subCategory) {
        this.subCategory = subCategory;
    }

    public void setSubConfidenceProb(float subConfidenceProb) {
        this.subConfidenceProb = subConfidenceProb;
    }

    public void setSubLabel(int subLabel) {
        this.subLabel = subLabel;
    }

    public void setSubLabelProb(float subLabelProb) {
        this.subLabelProb = subLabelProb;
    }

    public void setSubLabelType(int subLabelType) {
        this.subLabelType = subLabelType;
    }

    public void setTrackInfo(GalleryVideoTrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

}
