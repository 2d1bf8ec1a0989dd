package com.huawei.hms.videoeditor.ui.template.petalactivity.response;

/**
 * One activity (campaign) shown as a column of the template home page.
 */
public class ActivityInfo {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ActivityInfo{id='" + id + "', name='" + name + "'}";
    }
}
