/*
 * Plain data holder that pairs a resource id with its favourite count; both fields are set and
 * read only through the setters and getters, and the count starts at 0.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

/**
 * The number of favourites (likes) of one resource.
 */
public class FavoritesCount {
    private String resourceId;

    private int count;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
