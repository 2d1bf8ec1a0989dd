package com.huawei.hms.videoeditor.ui.template.detail.collect;

/**
 * Whether the signed-in user has made one resource a favourite: status 1 favourite, 0 not.
 */
public class FavoritesStatus {
    public static final int STATUS_COLLECTED = 1;

    private String resourceId;

    private int status;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isCollected() {
        return status == STATUS_COLLECTED;
    }
}
