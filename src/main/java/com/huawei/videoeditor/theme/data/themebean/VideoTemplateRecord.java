/*
 * Holds one video template record as a plain bean with an id, a title, a version and a load time,
 * each read and written through its own getter and setter.
 */
package com.huawei.videoeditor.theme.data.themebean;

import com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean.Record;

/**
 * @Description 视频模板记录 table javaBean
 */
public class VideoTemplateRecord extends Record {

    private String id;

    private String title;

    private String version;

    private long loadTime;

    @Override
    public String toString() {
        // Quotes id, title and version but prints loadTime bare, so a null id appears as
        // id='null'.
        return "VideoTemplateRecord{" + "id='" + id + '\'' + ", title='" + title + '\'' + ", version='"
            + version + '\'' + ", loadTime=" + loadTime + '}';
    }

    public String getId() {
        return id;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
