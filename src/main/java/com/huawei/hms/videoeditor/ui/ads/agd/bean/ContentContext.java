/*
 * Carries text about the content shown near the ad: a title, class tags and an entity feature.
 * These are three independent nullable strings with plain accessors, and AdSlot holds one of these
 * as its optional content context.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class ContentContext {
    private String classTags;

    private String entityFeature;

    private String title;

    public String getClassTags() {
        return classTags;
    }

    public String getEntityFeature() {
        return entityFeature;
    }

    public String getTitle() {
        return title;
    }

    public void setClassTags(String classTags) {
        this.classTags = classTags;
    }

    public void setEntityFeature(String entityFeature) {
        this.entityFeature = entityFeature;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
