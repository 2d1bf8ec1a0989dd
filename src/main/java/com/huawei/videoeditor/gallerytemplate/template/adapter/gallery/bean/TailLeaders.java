/*
 * Carries one tail-leader entry read by Gson: a sort index, timing, id, type and platform strings,
 * plain text, a Text object and an image index. equals compares index, imageId, start, duration
 * and textObject, and ignores the string fields. hashCode uses only index, textObject and imageId,
 * a subset of those fields, so equal objects share a hash. Setters and with-methods change the
 * object in place. The with-methods return this for chaining, and there is none for text or
 * textObject.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Long tail messages
 */
public class TailLeaders {
    private static final int DEFAULT_DURATION = 1000;

    /**
     * Seed and multiplier of the 31-based hash fold in hashCode.
     */
    private static final int HASH_CODE_START_NUM = 17;

    private  static final int MAGIC_NUM = 31;

    /**
     * sort index
     */
    @Expose
    @SerializedName("index")
    private int index;

    /**
     * start position
     */
    @Expose
    @SerializedName("start")
    private int start;

    /**
     * display duration
     */
    @Expose
    @SerializedName("duration")
    private int duration;

    /**
     * id value
     */
    @Expose
    @SerializedName("id")
    private String id;

    /**
     * identify type
     */
    @Expose
    @SerializedName("type")
    private String type;

    /**
     * platform
     */
    @Expose
    @SerializedName("platform")
    private String platform;

    /**
     * text detail
     */
    @Expose
    @SerializedName("text")
    private String text;

    /**
     * text object
     */
    @Expose
    @SerializedName("textObject")
    private Text textObject;

    /**
     * index for special image
     */
    @Expose
    @SerializedName("imageId")
    private int imageId;

    /**
     * Any subclass instance passes the instanceof check, so the comparison is not limited to the
     * exact class.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TailLeaders)) {
            return false;
        }
        TailLeaders tailLeader = (TailLeaders) obj;
        // Primitive fields are compared with ==; the string fields are never consulted.
        boolean isSameSort = tailLeader.index == index && tailLeader.imageId == imageId;
        boolean isSameTime = tailLeader.start == start && tailLeader.duration == duration;
        if (isSameSort && isSameTime) {
            // If the other's textObject is null, they match only when this one is null too.
            // Otherwise Text.equals decides, and it receives this textObject, which may be null.
            if (null == tailLeader.textObject) {
                return null == textObject;
            } else {
                return tailLeader.textObject.equals(textObject);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example with a null textObject, index 2 and imageId 5: 17, then 31*17+2=529, then
        // 31*529+0=16399, then 31*16399+5=508374.
        int result = HASH_CODE_START_NUM;
        result = MAGIC_NUM * result + index;
        // start and duration stay out of the hash. Objects that differ only there collide, which
        // still agrees with equals.
        result = MAGIC_NUM * result + (textObject == null ? 0 : textObject.hashCode());
        result = MAGIC_NUM * result + imageId;
        return result;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    public int getIndex() {
        return index;
    }

    public String getPlatform() {
        return platform;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }

    public Text getTextObject() {
        return textObject;
    }

    public String getType() {
        return type;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextObject(Text textObject) {
        this.textObject = textObject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TailLeaders withDuration(int value) {
        this.duration = value;
        return this;
    }

    public TailLeaders withId(String value) {
        this.id = value;
        return this;
    }

    public TailLeaders withImageId(int value) {
        this.imageId = value;
        return this;
    }

    /**
     * This changes a hashed field. Altering index, imageId or textObject on an object already
     * stored in a hash-based collection leaves it in the wrong bucket.
     */
    public TailLeaders withIndex(int value) {
        this.index = value;
        return this;
    }

    public TailLeaders withPlatform(String value) {
        this.platform = value;
        return this;
    }

    public TailLeaders withStart(int value) {
        this.start = value;
        return this;
    }

    public TailLeaders withType(String value) {
        this.type = value;
        return this;
    }

}
