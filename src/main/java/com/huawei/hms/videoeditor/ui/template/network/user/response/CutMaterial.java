/*
 * Plain holder that pairs a resource id and an int resource type with a long time value; it is the
 * element type of the like-or-buy response list, and its fields default to null and 0.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

public class CutMaterial {
    private String resourceId;

    private int resourceType;

    private long time;

    public String getResourceId() {
        return resourceId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public long getTime() {
        return time;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
