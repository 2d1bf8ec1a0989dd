/*
 * Request event for liking or unliking an object; it holds the object's id, type and owner plus
 * the resource the object belongs to, all of which ActionConverter sends.
 */
package com.huawei.hms.videoeditor.ui.template.comment.cloud.action;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class LikeEvent extends ActionEvent {
    /**
     * The constructor picks one of these two paths, once.
     */
    private static final String LIKE_URL = "/v1/petalvideoeditor/up/comments/like";

    private static final String UNLIKE_URL = "/v1/petalvideoeditor/up/comments/unlike";

    /**
     * Records the like direction; setLike changes only this flag, not the endpoint, so new
     * LikeEvent(true) followed by setLike(false) still targets the like path.
     */
    private boolean mIsLike;

    private String objectId;

    private String objectOwnerId;

    private int objectType;

    private String resourceId;

    private String resourceName;

    private int resourceType;

    public LikeEvent(boolean isLike) {
        // For example, new LikeEvent(false) passes the unlike path to the base event and stores
        // false.
        super(isLike ? LIKE_URL : UNLIKE_URL);
        mIsLike = isLike;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getObjectOwnerId() {
        return objectOwnerId;
    }

    public int getObjectType() {
        return objectType;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public boolean isLike() {
        return mIsLike;
    }

    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setObjectOwnerId(String objectOwnerId) {
        this.objectOwnerId = objectOwnerId;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }
}
