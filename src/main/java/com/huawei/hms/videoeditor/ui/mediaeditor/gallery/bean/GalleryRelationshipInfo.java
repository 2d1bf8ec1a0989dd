/*
 * Pairs a relationship string with a tag id, both plain mutable strings with matching getters and
 * setters and no checks.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.gallery.bean;

public class GalleryRelationshipInfo {
    private String relationship;
    private String tagId;

    public String getRelationship() {
        return relationship;
    }

    public String getTagId() {
        return tagId;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
