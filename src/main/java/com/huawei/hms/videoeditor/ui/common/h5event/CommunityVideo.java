/*
 * Carries one community video's details between Android components as a Parcelable, with a getter
 * and setter for each field. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order and types, because the parcel holds no field names. Adding a field means
 * adding it at the same position in both methods. CREATOR rebuilds instances through that
 * constructor, and the share link in CommunityShareH5Event reads the id and videoType from here.
 */
package com.huawei.hms.videoeditor.ui.common.h5event;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.HashMap;
import java.util.Map;

@KeepOriginal
public class CommunityVideo implements Parcelable {
    private String id;
    private String name;
    private String description;
    private String coverUrl;
    private String videoUrl;
    private String categoryId;
    private String templateId;
    private String author;
    private int evaluate;
    private int playCount;
    private String createTime;
    private int videoType;
    private String config;
    private String messageCount;
    /**
     * String properties for the preview and the cover; both are written as maps and read back into
     * new HashMaps.
     */
    private Map<String, String> previewProperty;
    private Map<String, String> coverProperty;

    public static final String KEY_WIDTH = "width";

    public static final String KEY_HEIGHT = "height";


    /**
     * Android uses this static CREATOR to rebuild instances from a parcel and to allocate arrays
     * of them.
     */
    public static final Creator<CommunityVideo> CREATOR = new Creator<CommunityVideo>() {
        @Override
        public CommunityVideo createFromParcel(Parcel in) {
            return new CommunityVideo(in);
        }

        @Override
        public CommunityVideo[] newArray(int size) {
            return new CommunityVideo[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Empty constructor for building an instance field by field through the setters.
     */
    public CommunityVideo() {

    }

    /**
     * Strings, ints and the two maps are written in declaration order; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeString(coverUrl);
        parcel.writeString(videoUrl);
        parcel.writeString(categoryId);
        parcel.writeString(templateId);
        parcel.writeString(author);
        // The three ints sit among the strings, so their positions must match the readInt calls in
        // the constructor, or every later field reads shifted data.
        parcel.writeInt(evaluate);
        parcel.writeInt(playCount);
        parcel.writeString(createTime);
        parcel.writeInt(videoType);
        parcel.writeString(config);
        parcel.writeString(messageCount);
        parcel.writeMap(previewProperty);
        parcel.writeMap(coverProperty);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them.
     */
    public CommunityVideo(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        description = parcel.readString();
        coverUrl = parcel.readString();
        videoUrl = parcel.readString();
        categoryId = parcel.readString();
        templateId = parcel.readString();
        author = parcel.readString();
        evaluate = parcel.readInt();
        playCount = parcel.readInt();
        createTime = parcel.readString();
        videoType = parcel.readInt();
        config = parcel.readString();
        messageCount = parcel.readString();
        // Each map is created fresh before readMap fills it, so after unparceling both are
        // HashMaps even if the sender used another Map type.
        previewProperty =new HashMap<>();
        // String's class loader is passed for loading map entries, which hold only strings.
        parcel.readMap(previewProperty, String.class.getClassLoader());
        coverProperty =new HashMap<>();
        parcel.readMap(coverProperty, String.class.getClassLoader());
    }

    public String getAuthor() {
        return author;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Returns the stored map itself, so changes made by the caller affect this object.
     */
    public Map<String, String> getCoverProperty() {
        return coverProperty;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public String getId() {
        return id;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getName() {
        return name;
    }

    public int getPlayCount() {
        return playCount;
    }

    public Map<String, String> getPreviewProperty() {
        return previewProperty;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Supplies the type parameter of the share link built in CommunityShareH5Event.
     */
    public int getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    /**
     * Stores the given map reference as is, without copying it.
     */
    public void setCoverProperty(Map<String, String> coverProperty) {
        this.coverProperty = coverProperty;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setPreviewProperty(Map<String, String> previewProperty) {
        this.previewProperty = previewProperty;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
