/*
 * Carries metadata for one downloadable content item: identity, naming, category, download and
 * preview addresses, checksum and key, covers, parameters and per-segment details. Every accessor
 * reads or overwrites one field directly with no validation, and list setters store the caller's
 * list reference. toString prints every field except checksum and key, which it replaces with a
 * fixed mask, so a logged instance does not show those two values. getChecksum and getKey still
 * return them unchanged.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class CutContent extends JsonBean {
    private String artistName;

    private String categoryId;

    private String categoryName;

    /**
     * Shown as '***' in toString whatever its value, including null; getChecksum returns the real
     * string.
     */
    private String checksum;

    private String code;

    private String contentId;

    private String contentName;

    private String description;

    /**
     * Held as a long, whereas TContent keeps its download count as an int.
     */
    private long downloadCount;

    private int duration;

    /**
     * Masked in toString like checksum, so a key of any value logs as key='***'.
     */
    private String key;

    /**
     * Kept as text; nothing in this class parses or compares it.
     */
    private String minSDKVer;

    /**
     * Null until set; toString prints it through each Param's own toString.
     */
    private List<Param> params;

    /**
     * Cover
     */
    private List<Pic> picList;

    private String previewUrl;

    /**
     * Play time of each segment
     */
    private List<Long> segmentDurations;

    /**
     * Type of each segment
     */
    private List<Integer> segmentTypes;

    /**
     * Number of segments
     */
    private int segments;

    /**
     * Tag
     */
    private String tags;

    /**
     * Primitive, so an unset type reads 0; toString prints it first.
     */
    private int type;

    private String updateTime;

    /**
     * Download Address
     */
    private String url;


    /**
     * Free-form text printed verbatim in toString, unlike checksum and key.
     */
    private String properties;

    /**
     * Builds the string by plain concatenation. For checksum "abc" and key null, the output still
     * contains checksum='***' and key='***', because neither field is read here.
     */
    @Override
    public String toString() {
        return "CutContent{"
                + "type=" + type
                + ", contentName='" + contentName + '\''
                + ", picList=" + picList
                + ", url='" + url + '\''
                + ", contentId='" + contentId + '\''
                + ", code='" + code + '\''
                + ", duration=" + duration
                + ", checksum='***" + '\''
                + ", params=" + params
                + ", description='" + description + '\''
                + ", previewUrl='" + previewUrl + '\''
                + ", updateTime='" + updateTime + '\''
                + ", minSDKVer='" + minSDKVer + '\''
                + ", categoryId='" + categoryId + '\''
                + ", categoryName='" + categoryName + '\''
                + ", key='***" + '\''
                + ", downloadCount=" + downloadCount
                + ", artistName='" + artistName + '\''
                + ", segments=" + segments
                + ", segmentTypes=" + segmentTypes
                + ", segmentDurations=" + segmentDurations
                + ", tags='" + tags + '\''
                + ", properties='" + properties + '\''
                + '}';
    }

    public String getArtistName() {
        return artistName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the unmasked value that toString hides.
     */
    public String getChecksum() {
        return checksum;
    }

    public String getCode() {
        return code;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public String getDescription() {
        return description;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    /**
     * Returns an int; nothing here states or converts its unit.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * Returns the real key, unlike toString, which never reads this field.
     */
    public String getKey() {
        return key;
    }

    public String getMinSDKVer() {
        return minSDKVer;
    }

    public List<Param> getParams() {
        return params;
    }

    public List<Pic> getPicList() {
        return picList;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getProperties() {
        return properties;
    }

    /**
     * Returns the stored list itself, so edits made through it change this object.
     */
    public List<Long> getSegmentDurations() {
        return segmentDurations;
    }

    public List<Integer> getSegmentTypes() {
        return segmentTypes;
    }

    /**
     * Returns the stored count as given. It is not derived from segmentTypes or segmentDurations,
     * so the three can disagree unless whatever fills them keeps them in step.
     */
    public int getSegments() {
        return segments;
    }

    public String getTags() {
        return tags;
    }

    public int getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUrl() {
        return url;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMinSDKVer(String minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public void setParams(List<Param> params) {
        this.params = params;
    }

    public void setPicList(List<Pic> picList) {
        this.picList = picList;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setSegmentDurations(List<Long> segmentDurations) {
        this.segmentDurations = segmentDurations;
    }

    public void setSegmentTypes(List<Integer> segmentTypes) {
        this.segmentTypes = segmentTypes;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
