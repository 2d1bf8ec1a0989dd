package com.huawei.hms.videoeditor.sdk.store.database.bean.recentlymaterialscontent;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class RecentlyMaterialsContentBean {
    /**
     * The content id of the material.
     */
    public String contentId;

    /**
     * The type of the content of the material.
     */
    public Long type;

    /**
     * The duration of the content of the material.
     */
    public Long duration;

    /**
     * The user Id of the content.
     */
    public String userId;

    /**
     * The aspect ratio of the content.
     */
    public String aspectRatio;

    /**
     * The properties of the content.
     */
    public String properties;

    /**
     * Here type and duration follow contentId directly, unlike the MaterialsCutContentBean
     * constructor. Both are boxed Longs and accept null.
     */
    public RecentlyMaterialsContentBean(String contentId, Long type, Long duration, String userId, String aspectRatio,
            String properties) {
        this.contentId = contentId;
        this.type = type;
        this.duration = duration;
        this.userId = userId;
        this.aspectRatio = aspectRatio;
        this.properties = properties;
    }

    /**
     * Leaves all fields null, including the boxed type and duration.
     */
    public RecentlyMaterialsContentBean() {
    }

    public String getAspectRatio() {
        return this.aspectRatio;
    }

    public String getContentId() {
        return this.contentId;
    }

    /**
     * May return null; unboxing it into a long then throws NullPointerException.
     */
    public Long getDuration() {
        return this.duration;
    }

    /**
     * properties is held as one opaque String; this class does not parse it.
     */
    public String getProperties() {
        return this.properties;
    }

    public Long getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
