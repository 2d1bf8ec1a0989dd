/*
 * A plain mutable holder for one template upload request. Callers fill it through the setters and
 * read it back through the getters. Nothing is checked or converted, so null strings and zero or
 * negative numbers are kept exactly as given. toString prints every field in declaration order.
 */
package com.huawei.videoeditor.materials.operation.request;

/**
 * A template made on the device to upload: its texts, category, type, duration and segments, and the cover, preview and template zip files.
 */
public class TemplateUploadEvent {
    /**
     * Null until setName is called; the other String fields behave the same way.
     */
    private String name;

    private String author;

    private String description;

    /**
     * Primitive fields default to 0 until their setter runs, so an unset categoryId cannot be told
     * apart from a real id of 0.
     */
    private long categoryId;

    private int templateType;

    private int duration;

    /**
     * Stored as passed; no check ties segments, duration or templateType to each other or to the
     * zip at templatePath.
     */
    private int segments;

    private String aspectRatio;

    private String coverPath;

    private String previewPath;

    /**
     * The three paths are stored as plain strings, and nothing here checks that the files exist.
     */
    private String templatePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    @Override
    public String toString() {
        // Joins the fields by string concatenation, so a null field prints as "null". The three
        // file paths appear in full in the output.
        return "TemplateUploadEvent{name=" + name + ", author=" + author + ", description=" + description + ", categoryId=" + categoryId + ", templateType=" + templateType + ", duration=" + duration + ", segments=" + segments + ", aspectRatio=" + aspectRatio + ", coverPath=" + coverPath + ", previewPath=" + previewPath + ", templatePath=" + templatePath + '}';
    }
}
