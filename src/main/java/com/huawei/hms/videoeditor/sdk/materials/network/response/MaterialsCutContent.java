/*
 * Describes one material item from the materials service: remote URLs, local file paths, category
 * and column data, segment types and durations, and a free-form properties string. The class
 * implements Android Parcelable, writing and reading every field in one fixed order so that
 * instances can be passed between components. Besides plain accessors it sums the sizes of the
 * local files, gives a copy of the segment durations with zero entries filled in, and works out a
 * strategy tag from the properties text. The properties text is tried as JSON first and then as
 * semicolon-separated KEY:VALUE pairs. toString masks the checksum and encryption key, while the
 * parcel carries them as they are.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.videoeditor.apk.support.ComplainJsonSerializer;
import com.huawei.hms.videoeditor.commonutils.FileUtils;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.sdk.render.ApkUtilBridge;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

@KeepOriginal
public class MaterialsCutContent implements Parcelable {

    private int type;

    private String code;

    private String contentName;

    private String elementName;

    private String contentId;

    private long duration;

    /**
     * Together with localZipPath, this is measured by getMaterialsSize. A null or empty value is
     * left out of the sum.
     */
    private String localPath;

    private String localZipPath;

    private String downloadUrl;

    private String thumbImageUrl;

    private String previewImageUrl;

    private String selectedImageUrl;

    private String updateTime;

    private String minSDKVer;

    /**
     * Printed only as a masked placeholder in toString. It is written into the parcel as it is,
     * and it takes part in equals and hashCode.
     */
    private String checksum;

    private String categoryId;

    private String categoryName;

    private String columnId;

    private String columnName;

    /**
     * 解密密钥
     */
    private String encryptionKey;

    /**
     * 下载次数
     */
    private long downloadCount;

    /**
     * 比例
     */
    private String aspectRatio;

    /**
     * 素材的描述
     */
    private String description;

    /**
     * 封面链接
     */
    private String coverUrl;

    /**
     * 歌手名称
     */
    private String artistName;

    /**
     * 模版包含多媒体文件的个数
     */
    private int segments;

    /**
     * 源素材信息
     */
    private String localName;

    private int localDrawableId;

    private String value;

    /**
     * The setter stores a clone, but the getter returns this array itself, and the Parcel
     * constructor assigns a freshly created array.
     */
    private int[] segmentTypes;

    /**
     * getSegmentDurationsAdapterTools reads this array and never changes it. It returns a new
     * array with zero entries replaced.
     */
    private long[] segmentDurations;

    /**
     * The only input to getStrategyTag(boolean). It is compared in equals but left out of
     * hashCode, which still keeps the two consistent.
     */
    private String properties;

    /**
     * Parceled, but it takes part in none of equals, hashCode and toString, so two items that
     * differ only in tags are equal.
     */
    private List<String> tagsList;

    /**
     * Returns 0 because the parcel carries only primitives, strings and arrays, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor field for field.
     * Adding, removing or moving one field on only one side shifts every later read and corrupts
     * the rebuilt object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(code);
        dest.writeString(contentName);
        dest.writeString(elementName);
        dest.writeString(contentId);
        dest.writeLong(duration);
        dest.writeString(localPath);
        dest.writeString(localZipPath);
        dest.writeString(downloadUrl);
        dest.writeString(thumbImageUrl);
        dest.writeString(previewImageUrl);
        dest.writeString(selectedImageUrl);
        dest.writeString(updateTime);
        dest.writeString(minSDKVer);
        dest.writeString(checksum);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeString(columnId);
        dest.writeString(columnName);
        // The real key goes into the parcel, unlike toString, which masks it.
        dest.writeString(encryptionKey);
        dest.writeLong(downloadCount);
        dest.writeString(aspectRatio);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeString(artistName);
        dest.writeInt(segments);
        dest.writeString(localName);
        dest.writeInt(localDrawableId);
        dest.writeString(value);
        // Parcel.writeIntArray and writeLongArray accept null, and the matching create calls then
        // return null, so a missing array stays null.
        dest.writeIntArray(segmentTypes);
        dest.writeLongArray(segmentDurations);
        dest.writeString(properties);
        // A null list also round-trips as null through writeStringList and createStringArrayList.
        dest.writeStringList(tagsList);
    }

    /**
     * Android finds a Parcelable's factory through this public static field named CREATOR. Each
     * object it builds goes through the Parcel constructor below.
     */
    public static final Creator<MaterialsCutContent> CREATOR = new Creator<MaterialsCutContent>() {
        @Override
        public MaterialsCutContent createFromParcel(Parcel in) {
            return new MaterialsCutContent(in);
        }

        @Override
        public MaterialsCutContent[] newArray(int size) {
            return new MaterialsCutContent[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public MaterialsCutContent(Parcel in) {
        type = in.readInt();
        code = in.readString();
        contentName = in.readString();
        elementName = in.readString();
        contentId = in.readString();
        duration = in.readLong();
        localPath = in.readString();
        localZipPath = in.readString();
        downloadUrl = in.readString();
        thumbImageUrl = in.readString();
        previewImageUrl = in.readString();
        selectedImageUrl = in.readString();
        updateTime = in.readString();
        minSDKVer = in.readString();
        checksum = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        columnId = in.readString();
        columnName = in.readString();
        encryptionKey = in.readString();
        downloadCount = in.readLong();
        aspectRatio = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        artistName = in.readString();
        segments = in.readInt();
        localName = in.readString();
        localDrawableId = in.readInt();
        value = in.readString();
        // The arrays come from the parcel newly created, so they are assigned without the clone
        // that the setters make.
        segmentTypes = in.createIntArray();
        segmentDurations = in.createLongArray();
        properties = in.readString();
        tagsList = in.createStringArrayList();
    }

    /**
     * Leaves every reference field null and every number 0, so getStrategyTag returns an empty
     * string and getMaterialsSize returns 0 until fields are set.
     */
    public MaterialsCutContent() {

    }

    /**
     * Compares by getClass, so a subclass instance is never equal to a plain instance. code,
     * elementName, columnId, columnName and tagsList take no part here, and any field added to
     * hashCode must also be compared here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MaterialsCutContent that = (MaterialsCutContent) o;
        // Arrays.equals compares the segment arrays by content and treats two null arrays as
        // equal.
        return type == that.type && duration == that.duration && downloadCount == that.downloadCount && segments == that.segments && localDrawableId == that.localDrawableId && Objects.equals(contentName, that.contentName) && Objects.equals(contentId, that.contentId) && Objects.equals(localPath, that.localPath) && Objects.equals(localZipPath, that.localZipPath) && Objects.equals(downloadUrl, that.downloadUrl) && Objects.equals(thumbImageUrl, that.thumbImageUrl) && Objects.equals(previewImageUrl, that.previewImageUrl) && Objects.equals(selectedImageUrl, that.selectedImageUrl) && Objects.equals(updateTime, that.updateTime) && Objects.equals(minSDKVer, that.minSDKVer) && Objects.equals(checksum, that.checksum) && Objects.equals(categoryId, that.categoryId) && Objects.equals(categoryName, that.categoryName) && Objects.equals(encryptionKey, that.encryptionKey) && Objects.equals(aspectRatio, that.aspectRatio) && Objects.equals(description, that.description) && Objects.equals(coverUrl, that.coverUrl) && Objects.equals(artistName, that.artistName) && Arrays.equals(segmentTypes, that.segmentTypes) && Arrays.equals(segmentDurations, that.segmentDurations) && Objects.equals(localName, that.localName) && Objects.equals(properties, that.properties) && Objects.equals(value, that.value);
    }

    /**
     * 素材大小
     */
    public long getMaterialsSize() {
        // Adds FileUtils.getFolderSize for localPath and for localZipPath, skipping any path that
        // is null or empty. For example, 2048 for the folder and 1024 for the zip gives 3072, and
        // with neither path set the result stays 0.
        long materialSize = 0;
        if (!TextUtils.isEmpty(localPath)) {
            materialSize += FileUtils.getFolderSize(new File(localPath));
        }
        if (!TextUtils.isEmpty(localZipPath)) {
            materialSize += FileUtils.getFolderSize(new File(localZipPath));
        }
        return materialSize;
    }

    /**
     * Returns a copy of the segment durations with zero entries replaced by 3000 ms.
     */
    public long[] getSegmentDurationsAdapterTools() {
        // A missing array gives null, not an empty array.
        if (segmentDurations == null) {
            return null;
        }
        // Writes into a new array so that the stored durations are never changed.
        long[] result = new long[segmentDurations.length];
        for (int i = 0; i < segmentDurations.length; i++) {
            long temp = segmentDurations[i];
            // For example, stored durations {0, 1500} come back as {3000, 1500}, and a negative
            // entry is kept as it is.
            temp = temp == 0 ? 3000 : temp;
            result[i] = temp;
        }
        return result;
    }

    /**
     * Uses the non-tools path, which skips the VIP shortcut. The subclass overrides this method to
     * return a stored field instead.
     */
    public String getStrategyTag() {
        return getStrategyTag(false);
    }

    /**
     * Hashes the arrays with Arrays.hashCode to match the Arrays.equals in equals. Every field
     * hashed here is also compared there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(type, contentName, contentId, duration, localPath, localZipPath, downloadUrl, thumbImageUrl, previewImageUrl, selectedImageUrl, updateTime, minSDKVer, checksum, categoryId, categoryName, encryptionKey, downloadCount, aspectRatio, description, coverUrl, artistName, segments, Arrays.hashCode(segmentTypes), Arrays.hashCode(segmentDurations), localName, localDrawableId, value);
    }

    /**
     * Stores a copy of the given segment durations.
     *
     * @param segmentDurations times
     */
    public void setSegmentDurations(long[] segmentDurations) {
        // The clone means later changes to the caller's array do not reach this object.
        if (segmentDurations != null) {
            this.segmentDurations = segmentDurations.clone();
        } else {
            this.segmentDurations = null;
        }
    }

    /**
     * Copies the array just as setSegmentDurations does. A null argument clears the stored array.
     */
    public void setSegmentTypes(int[] segmentTypes) {
        if (segmentTypes != null) {
            this.segmentTypes = segmentTypes.clone();
        } else {
            this.segmentTypes = null;
        }
    }

    /**
     * Prints "***" in place of the checksum and the encryption key, and leaves out code,
     * elementName, properties and tagsList.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("MaterialsCutContent{");
        stringBuilder.append("type=");
        stringBuilder.append(type);
        stringBuilder.append(", contentName='");
        stringBuilder.append(contentName);
        stringBuilder.append('\'');
        stringBuilder.append(", contentId='");
        stringBuilder.append(contentId);
        stringBuilder.append('\'');
        stringBuilder.append(", duration=");
        stringBuilder.append(duration);
        stringBuilder.append(", localPath='");
        stringBuilder.append(localPath);
        stringBuilder.append('\'');
        stringBuilder.append(", localZipPath='");
        stringBuilder.append(localZipPath);
        stringBuilder.append('\'');
        stringBuilder.append(", downloadUrl='");
        stringBuilder.append(downloadUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", thumbImageUrl='");
        stringBuilder.append(thumbImageUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", previewImageUrl='");
        stringBuilder.append(previewImageUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", selectedImageUrl='");
        stringBuilder.append(selectedImageUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", updateTime='");
        stringBuilder.append(updateTime);
        stringBuilder.append('\'');
        stringBuilder.append(", minSDKVer='");
        stringBuilder.append(minSDKVer);
        stringBuilder.append('\'');
        stringBuilder.append(", checksum='");
        stringBuilder.append("***");
        stringBuilder.append('\'');
        stringBuilder.append(", categoryId='");
        stringBuilder.append(categoryId);
        stringBuilder.append('\'');
        stringBuilder.append(", categoryName='");
        stringBuilder.append(categoryName);
        stringBuilder.append('\'');
        stringBuilder.append(", columnId='");
        stringBuilder.append(columnId);
        stringBuilder.append('\'');
        stringBuilder.append(", columnName='");
        stringBuilder.append(columnName);
        stringBuilder.append('\'');
        stringBuilder.append(", encryptionKey='");
        stringBuilder.append("***");
        stringBuilder.append('\'');
        stringBuilder.append(", downloadCount=");
        stringBuilder.append(downloadCount);
        stringBuilder.append(", aspectRatio='");
        stringBuilder.append(aspectRatio);
        stringBuilder.append('\'');
        stringBuilder.append(", description='");
        stringBuilder.append(description);
        stringBuilder.append('\'');
        stringBuilder.append(", coverUrl='");
        stringBuilder.append(coverUrl);
        stringBuilder.append('\'');
        stringBuilder.append(", artistName='");
        stringBuilder.append(artistName);
        stringBuilder.append('\'');
        stringBuilder.append(", segments=");
        stringBuilder.append(segments);
        // Arrays.toString prints "null" for a missing array instead of throwing.
        stringBuilder.append(", segmentTypes=" + Arrays.toString(segmentTypes));
        stringBuilder.append(", segmentDurations=" + Arrays.toString(segmentDurations));
        stringBuilder.append(", localName='");
        stringBuilder.append(localName);
        stringBuilder.append('\'');
        stringBuilder.append(", localDrawableId=");
        stringBuilder.append(localDrawableId);
        stringBuilder.append(", value='");
        stringBuilder.append(value);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Works in three stages: an empty result for empty properties, a VIP shortcut when tools is
     * true, then a JSON lookup of the strategyTag key. If the JSON cannot be parsed, it falls back
     * to scanning KEY:VALUE pairs.
     */
    public String getStrategyTag(boolean tools) {
        // StringUtil.isEmpty guards both null and empty properties, so neither the parser nor
        // split ever sees them.
        if (StringUtil.isEmpty(properties)) {
            return "";
        }
        if (tools) {
            // This is a plain substring test anywhere in the text, done before any parsing, so it
            // matches inside JSON as well as in the pair format.
            if (properties.contains("STRATEGY:VIP")) {
                return "VIP";
            }
        }
        String strategyTag;
        try {
            // Only JsonParseException leads to the fallback. Any other exception from the parser
            // propagates to the caller.
            String tag = ComplainJsonSerializer.parseObject(properties).getString("strategyTag");
            strategyTag = tag;
        } catch (com.google.gson.JsonParseException e) {
            SmartLog.e("MaterialsCutContent", "getStrategyTag parse JSON Exception");

            // Fall back to "KEY:VALUE" pairs separated by ';'
            String[] propertiesArrays = properties.split(";");
            // Stays empty when no pair matches, so the fallback returns an empty string rather
            // than null.
            String strategyTagTempS = "";
            for (String propertiesItem : propertiesArrays) {
                // Only pieces that split into exactly two parts are considered, so a piece such as
                // "STRATEGY:A:B" is skipped, and so is "STRATEGY:" once split drops the trailing
                // empty part.
                String[] itemArrays = propertiesItem.split(":");
                if (itemArrays.length == 2 && itemArrays[0].equals("STRATEGY")) {
                    // VIP entries are skipped and the first non-VIP STRATEGY value wins. For
                    // example, "STRATEGY:VIP;STRATEGY:FREE;STRATEGY:X" gives "FREE", while
                    // properties holding only "STRATEGY:VIP" give an empty string.
                    if (itemArrays[1].equals("VIP")) {
                        continue;
                    } else {
                        strategyTagTempS = itemArrays[1];
                        break;
                    }
                }
            }
            strategyTag = strategyTagTempS;
            // Passes the fallback result to ApkUtilBridge.forward along with a label and this
            // class name. The JSON path does not make this call.
            ApkUtilBridge.forward("getStrategyTag value :", strategyTag, "MaterialsCutContent");
        }
        return strategyTag;
    }

    /**
     * getArtistName
     *
     * @return String artistName
     */
    public String getArtistName() {
        return artistName;
    }

    /**
     * getAspectRatio
     *
     * @return String aspect ratio
     */
    public String getAspectRatio() {
        return aspectRatio;
    }

    /**
     * getCategoryId
     *
     * @return String category id
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * getCategoryName
     *
     * @return String category name
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * getChecksum
     *
     * @return String checksum
     */
    public String getChecksum() {
        return checksum;
    }

    /**
     * getCode
     *
     * @return String code
     */
    public String getCode() {
        return code;
    }

    /**
     * getColumnId
     *
     * @return String column id
     */
    public String getColumnId() {
        return columnId;
    }

    /**
     * getColumnName
     *
     * @return String column name
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * getContentId
     *
     * @return String content id
     */
    public String getContentId() {
        return contentId;
    }

    /**
     * getContentName
     *
     * @return String content name
     */
    public String getContentName() {
        return contentName;
    }

    /**
     * getCoverUrl
     *
     * @return String cover url
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * getDescription
     *
     * @return String description
     */
    public String getDescription() {
        return description;
    }

    /**
     * getDownloadCount
     *
     * @return long download count
     */
    public long getDownloadCount() {
        return downloadCount;
    }

    /**
     * getDownloadUrl
     *
     * @return String download url
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * getDuration
     *
     * @return long duration
     */
    public long getDuration() {
        return duration;
    }

    /**
     * getElementName
     *
     * @return String element name
     */
    public String getElementName() {
        return elementName;
    }

    /**
     * getEncryptionKey
     *
     * @return String encryption key
     */
    public String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * getLocalDrawableId
     *
     * @return int local drawable id
     */
    public int getLocalDrawableId() {
        return localDrawableId;
    }

    /**
     * getLocalName
     *
     * @return String local name
     */
    public String getLocalName() {
        return localName;
    }

    /**
     * getLocalPath
     *
     * @return String local path
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * getLocalZipPath
     *
     * @return String local zip path
     */
    public String getLocalZipPath() {
        return localZipPath;
    }

    /**
     * getMinSDKVer
     *
     * @return String min sdk version
     */
    public String getMinSDKVer() {
        return minSDKVer;
    }

    /**
     * getPreviewImageUrl
     *
     * @return String preview image url
     */
    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    /**
     * Returns the raw text that getStrategyTag parses on each call. No parsed result is cached.
     */
    public String getProperties() {
        return properties;
    }

    /**
     * getSegmentDurations
     *
     * @return long[] segment durations
     */
    public long[] getSegmentDurations() {
        // Returns the stored array itself and not a copy, so changes made by the caller affect
        // equals, hashCode and the parcel.
        if (segmentDurations != null) {
            return segmentDurations;
        }
        return null;
    }

    /**
     * getSegmentTypes
     *
     * @return int[] segment types
     */
    public int[] getSegmentTypes() {
        // Also returns the stored array reference without copying it.
        if (segmentTypes != null) {
            return segmentTypes;
        }
        return null;
    }

    /**
     * getSegments
     *
     * @return int segment
     */
    public int getSegments() {
        return segments;
    }

    /**
     * getSelectedImageUrl
     *
     * @return String selected image url
     */
    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    /**
     * getTagsList
     *
     * @return List tags list
     */
    public List<String> getTagsList() {
        // Returns the stored list reference, the same list that gets written into the parcel.
        return tagsList;
    }

    /**
     * getThumbImageUrl
     *
     * @return String thumb image url
     */
    public String getThumbImageUrl() {
        return thumbImageUrl;
    }

    /**
     * getType
     *
     * @return int type
     */
    public int getType() {
        return type;
    }

    /**
     * getUpdateTime
     *
     * @return String update time
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * getValue
     *
     * @return String value
     */
    public String getValue() {
        return value;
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

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public void setLocalDrawableId(int localDrawableId) {
        this.localDrawableId = localDrawableId;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setLocalZipPath(String localZipPath) {
        this.localZipPath = localZipPath;
    }

    public void setMinSDKVer(String minSDKVer) {
        this.minSDKVer = minSDKVer;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    /**
     * Changes the result of every later getStrategyTag call on a base instance, because the tag is
     * parsed from this text each time.
     */
    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }

    /**
     * Stores the list reference as given, unlike the array setters, which clone.
     */
    public void setTagsList(List<String> tagsList) {
        this.tagsList = tagsList;
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        this.thumbImageUrl = thumbImageUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
