/*
 * Describes one searched content item: ids, names, preview url, segment layout, duration, tags,
 * pictures, download count, minimum SDK, type, checksum, update time and the uploader's profile.
 * The two segment arrays are copied both when set and when read, so callers never hold the stored
 * arrays, while the picture list and profile are stored and returned as the same references.
 * toString prints every field, using Arrays.toString for the two arrays.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;
import com.huawei.hms.videoeditor.ui.template.network.user.base.UserBaseProfile;

import java.util.Arrays;
import java.util.List;

public class SearchMaterialContent extends JsonBean {

    private String code;

    private String contentId;

    private String contentName;

    // Description information
    private String description;

    private String previewUrl;

    // Segment type sequence
    private int[] segmentTypes;

    // Number of fragments
    private int segments;

    /**
     * Parallel to segmentTypes by position; both are guarded by the same copy rules in their
     * accessors.
     */
    private long[] segmentDurations;

    private int duration;

    private String tags;

    private String categoryId;

    private List<Picture> pictureList;

    private int downloadCount;

    // Minimum SDK
    private String minSDKVer;

    private int type;

    private String checksum;

    private String updateTime;

    private UserBaseProfile userInfo;

    /**
     * Returns a copy so the caller cannot change the stored array; when unset it returns a new
     * empty array instead of null, so callers can loop without a null check.
     */
    public long[] getSegmentDurations() {
        if (segmentDurations != null) {
            return segmentDurations.clone();
        }
        return new long[0];
    }

    /**
     * Same rule as getSegmentDurations: a copy when set, and an empty int array of length 0 when
     * the field is null.
     */
    public int[] getSegmentTypes() {
        if (segmentTypes != null) {
            return segmentTypes.clone();
        }
        return new int[0];
    }

    /**
     * Stores a copy so later edits to the caller's array do not reach this object; passing null
     * clears the field, after which the getter reports an empty array.
     */
    public void setSegmentDurations(long[] segmentDurations) {
        if (segmentDurations != null) {
            this.segmentDurations = segmentDurations.clone();
        } else {
            this.segmentDurations = null;
        }
    }

    /**
     * Same copy-on-set rule as setSegmentDurations; null clears the stored types.
     */
    public void setSegmentTypes(int[] segmentTypes) {
        if (segmentTypes != null) {
            this.segmentTypes = segmentTypes.clone();
        } else {
            this.segmentTypes = null;
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for an unset array, so toString shows segmentTypes=null even
        // though the getter would return an empty array.
        return "SearchMaterialContent{" + "code=" + "'" + code + '\'' + ", contentId="
            + "'" + contentId + '\'' + ", contentName='"
            + contentName + '\'' + ", description='" + description + '\'' + ", previewUrl='"
            + previewUrl + '\'' + ", segmentTypes="
            + Arrays.toString(segmentTypes) + ", segments="
            + segments + ", segmentDurations=" + Arrays.toString(segmentDurations) + ", duration="
            + duration + ", tags='" + tags + '\'' + ", categoryId="
            + "'" + categoryId + '\'' + ", pictureList=" + pictureList + ", downloadCount=" + downloadCount
            + ", minSDKVer='" + minSDKVer + '\'' + ", type=" + type + ", checksum='" + checksum
            + '\'' + ", updateTime='" + updateTime + '\'' + ", userInfo=" + userInfo + '}';
    }

    public String getCategoryId() {
        return categoryId;
    }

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

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getMinSDKVer() {
        return minSDKVer;
    }

    /**
     * Returns the live list, not a copy, so edits by the caller change this object; it is null if
     * never set.
     */
    public List<Picture> getPictureList() {
        return pictureList;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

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

    /**
     * Returns the stored profile reference as given, or null when unset.
     */
    public UserBaseProfile getUserInfo() {
        return userInfo;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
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

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMinSDKVer(String minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public void setPictureList(List<Picture> pictureList) {
        this.pictureList = pictureList;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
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

    public void setUserInfo(UserBaseProfile userInfo) {
        this.userInfo = userInfo;
    }

}
