/*
 * Mutable holder for a layout code, a model int, a template path and a title. LAYOUT_LAND and
 * LAYOUT_PORT are the two layout values named, but setLayout accepts any int.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.event;

/**
 * galleryTemplateEvent
 */
public class GalleryTemplateEvent {
    /**
     * 打开横版
     */
    public static final int LAYOUT_LAND = 1;

    /**
     * 打开竖版
     */
    public static final int LAYOUT_PORT = 2;

    /**
     * Starts at 0, which is neither LAYOUT_LAND nor LAYOUT_PORT, until setLayout is called.
     */
    private int layout;

    private int model;

    private String templatePath;

    private String title;

    public int getLayout() {
        return this.layout;
    }

    public int getModel() {
        return this.model;
    }

    public String getTemplatePath() {
        return this.templatePath;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
