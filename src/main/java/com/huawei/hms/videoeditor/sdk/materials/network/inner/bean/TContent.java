/*
 * Represents a content entry whose JSON form goes through Gson field mapping. Two fields carry
 * @SerializedName, so their JSON keys differ from their Java names; the rest use their field
 * names. An instance is either created empty and filled through setters, or built in one call by
 * the twelve-argument constructor, which covers every field except aspectRatio. Accessors read and
 * overwrite fields directly without checks.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

import com.google.gson.annotations.SerializedName;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

@KeepOriginal
public class TContent {
    private long id;
    private String name;
    private String description;
    private String coverUrl;
    /**
     * Numeric here, while CutContent stores its category id as a String.
     */
    private long categoryId;
    private int segments;
    private long duration;
    /**
     * Gson maps the JSON key downloadCount to this field, so {"downloadCount":12} sets downloadNum
     * to 12; a JSON key named downloadNum is not read into it.
     */
    @SerializedName("downloadCount")
    private int downloadNum;
    /**
     * The JSON key evaluate fills starNum; for example, "evaluate":4 makes getStarNum() return 4.
     */
    @SerializedName("evaluate")
    private int starNum;
    private String downloadUrl;
    private String previewUrl;
    private long createTime;
    /**
     * Not a constructor parameter. Outside JSON binding it is set only by setAspectRatio, and
     * otherwise it stays null.
     */
    private String aspectRatio;

    /**
     * Leaves all fields at their defaults, 0 for numbers and null for strings; Gson can use this
     * constructor when it creates instances.
     */
    public TContent() {
    }

    /**
     * Labels fields with their Java names, so the JSON key downloadCount appears as downloadNum
     * and evaluate appears as starNum.
     */
    @Override
    public String toString() {
        return "TContent{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", coverUrl='" + coverUrl + '\''
                + ", categoryId=" + categoryId
                + ", segments=" + segments
                + ", duration=" + duration
                + ", downloadNum=" + downloadNum
                + ", starNum=" + starNum
                + ", downloadUrl='" + downloadUrl + '\''
                + ", previewUrl='" + previewUrl + '\''
                + ", createTime=" + createTime
                + ", aspectRatio='" + aspectRatio + '\''
                + '}';
    }

    /**
     * Arguments are assigned in parameter order. Callers must pass downloadNum before starNum,
     * because both are int and swapping them still compiles.
     */
    public TContent(long id, String name, String description, String coverUrl, long categoryId, int segments,
                    long duration, int downloadNum, int starNum, String downloadUrl, String previewUrl,
                    long createTime) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.coverUrl = coverUrl;
        this.categoryId = categoryId;
        this.segments = segments;
        this.duration = duration;
        this.downloadNum = downloadNum;
        this.starNum = starNum;
        this.downloadUrl = downloadUrl;
        this.previewUrl = previewUrl;
        this.createTime = createTime;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public int getDownloadNum() {
        return downloadNum;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getDuration() {
        return duration;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getSegments() {
        return segments;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadNum(int downloadNum) {
        this.downloadNum = downloadNum;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
