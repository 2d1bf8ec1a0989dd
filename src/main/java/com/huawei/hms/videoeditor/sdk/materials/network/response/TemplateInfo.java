package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * Template Info
 */
@KeepOriginal
public class TemplateInfo {
    /**
     * TemplateInfo title
   */
    private String elementName;

    /**
     * 模板支持宽高比, 如 16:9, 9:16, 1:1, 4:5, 4:3, 2:1
     */
    private String aspectRatio;

    /**
     * 总的片段数
     */
    private int segments;

    /**
     * 片段类型
     */
    private List<Integer> segmentTypes;

    /**
     * 片段的时长
     */
    private List<Long> segmentDurations;

    /**
     * 资源编码
     */
    private String code;

    /**
     * 模板状态
     */
    private List<String> features;

    /**
     * 标签
     */
    private String tags;

    /**
     * 描述
     */
    private String description;

    /**
     * 模板音频时长
     */
    private long duration;

    /**
     * 封面路径
     */
    private String coverImage;

    /**
     * 预览视频路径
     */
    private String videoPath;

    /**
     * 栏目名称
     */
    private String columnUploadName;

    /**
     * The image and video asset codes differ only in value, 0 and 1, so compare against these
     * constants rather than literals.
     */
    public static final int TYPE_ASSET_IMAGE = 0;

    public static final int TYPE_ASSET_VIDEO = 1;

    /**
     * 作者昵称
     */
    private String artistName;

    /**
     * 商元编码
     */
    private List<String> materialsList;

    /**
     * 发行地区
     */
    private String copyrightRegion;

    /**
     * 版权开始时间
     */
    private String copyrightStartTime;

    /**
     * 版权结束时间
     */
    private String copyrightEndTime;

    /**
     * 最小支持版本
     */
    private String minSDKVer;

    /**
     * Holds the template's category id as a string.
     */
    private String categoryId;

    /**
     * Holds multilingual descriptions as DescMultiLang entries, kept apart from the single
     * description string.
     */
    private List<DescMultiLang> descMultilang;

    public String getArtistName() {
        return artistName;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCode() {
        return code;
    }

    public String getColumnUploadName() {
        return columnUploadName;
    }

    public String getCopyrightEndTime() {
        return copyrightEndTime;
    }

    public String getCopyrightRegion() {
        return copyrightRegion;
    }

    public String getCopyrightStartTime() {
        return copyrightStartTime;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public List<DescMultiLang> getDescMultilang() {
        return descMultilang;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the template's audio duration as a long; no unit conversion is applied here.
     */
    public long getDuration() {
        return duration;
    }

    public String getElementName() {
        return elementName;
    }

    public List<String> getFeatures() {
        return features;
    }

    public List<String> getMaterialsList() {
        return materialsList;
    }

    /**
     * The minimum SDK version is a plain string, and any comparison with a running version is left
     * to the caller.
     */
    public String getMinSDKVer() {
        return minSDKVer;
    }

    /**
     * Returns the stored list rather than a copy, so a caller that edits it changes this
     * template's segment durations.
     */
    public List<Long> getSegmentDurations() {
        return segmentDurations;
    }

    public List<Integer> getSegmentTypes() {
        return segmentTypes;
    }

    /**
     * Reports the count as it was set, which can differ from the sizes of the segment type and
     * duration lists.
     */
    public int getSegments() {
        return segments;
    }

    public String getTags() {
        return tags;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColumnUploadName(String columnUploadName) {
        this.columnUploadName = columnUploadName;
    }

    public void setCopyrightEndTime(String copyrightEndTime) {
        this.copyrightEndTime = copyrightEndTime;
    }

    public void setCopyrightRegion(String copyrightRegion) {
        this.copyrightRegion = copyrightRegion;
    }

    public void setCopyrightStartTime(String copyrightStartTime) {
        this.copyrightStartTime = copyrightStartTime;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setDescMultilang(List<DescMultiLang> descMultilang) {
        this.descMultilang = descMultilang;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setFeatures(List<String> features) {
        this.features = features;
    }

    public void setMaterialsList(List<String> materialsList) {
        this.materialsList = materialsList;
    }

    public void setMinSDKVer(String minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public void setSegmentDurations(List<Long> segmentDurations) {
        this.segmentDurations = segmentDurations;
    }

    public void setSegmentTypes(List<Integer> segmentTypes) {
        this.segmentTypes = segmentTypes;
    }

    /**
     * Setting the count neither resizes nor checks segmentTypes or segmentDurations.
     */
    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
