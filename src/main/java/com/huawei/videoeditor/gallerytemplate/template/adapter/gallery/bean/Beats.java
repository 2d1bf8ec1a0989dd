/*
 * Describes one beats entry that Gson parses from JSON. It holds flags and numbers such as gear
 * and mode, identifying strings, user-set beats, and two nested objects: ai_beats, read into
 * AiBeats, and user_delete_ai_beats. Every field is marked @Expose and bound to its JSON key by
 * @SerializedName, so Gson fills the fields directly and the accessor names play no part in
 * parsing. Setters and the chainable with-methods, which return this, write the same fields.
 */
package com.huawei.videoeditor.gallerytemplate.template.adapter.gallery.bean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * This model class is used for parsing JSON data.
 */
public class Beats {
    @Expose
    @SerializedName("ai_beats")
    private AiBeats  aiBeats;

    /**
     * Bound to is_enable_ai_beats and false when the key is absent. Its accessors drop the is
     * prefix: getEnableAiBeats and setEnableAiBeats.
     */
    @Expose
    @SerializedName("is_enable_ai_beats")
    private boolean isEnableAiBeats;

    /**
     * gear and mode are plain ints that stay 0 when their keys are missing.
     */
    @Expose
    @SerializedName("gear")
    private int gear;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("mode")
    private int mode;

    @Expose
    @SerializedName("platform")
    private String platform;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Each JSON array element is read as a String. The field is null if the key is absent.
     */
    @Expose
    @SerializedName("user_beats")
    private List<String> userBeats;

    @Expose
    @SerializedName("user_delete_ai_beats")
    private UserDeleteAiBeats  userDeleteAiBeats;

    public AiBeats getAiBeats() {
        return aiBeats;
    }

    public boolean getEnableAiBeats() {
        return isEnableAiBeats;
    }

    public int getGear() {
        return gear;
    }

    public String getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public String getPlatform() {
        return platform;
    }

    public String getType() {
        return type;
    }

    public List<String> getUserBeats() {
        return userBeats;
    }

    public UserDeleteAiBeats getUserDeleteAiBeats() {
        return userDeleteAiBeats;
    }

    public void setAiBeats(AiBeats  aiBeats) {
        this.aiBeats = aiBeats;
    }

    public void setEnableAiBeats(boolean enableAiBeats) {
        isEnableAiBeats = enableAiBeats;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserBeats(List<String> userBeats) {
        this.userBeats = userBeats;
    }

    public void setUserDeleteAiBeats(UserDeleteAiBeats userDeleteAiBeats) {
        this.userDeleteAiBeats = userDeleteAiBeats;
    }

    /**
     * With-methods return this so calls can be chained, for example new
     * Beats().withId(id).withMode(1).
     */
    public Beats withAiBeats(AiBeats aiBeats) {
        this.aiBeats = aiBeats;
        return this;
    }
    public Beats withEnableAiBeats(boolean enableAiBeats) {
        this.isEnableAiBeats = enableAiBeats;
        return this;
    }
    public Beats withGear(int gear) {
        this.gear = gear;
        return this;
    }
    public Beats withId(String id) {
        this.id = id;
        return this;
    }
    public Beats withMode(int mode) {
        this.mode = mode;
        return this;
    }
    public Beats withPlatform(String platform) {
        this.platform = platform;
        return this;
    }
    public Beats withType(String type) {
        this.type = type;
        return this;
    }
    public Beats withUserBeats(List<String> userBeats) {
        this.userBeats = userBeats;
        return this;
    }

    public Beats withUserDeleteAiBeats(UserDeleteAiBeats userDeleteAiBeats) {
        this.userDeleteAiBeats = userDeleteAiBeats;
        return this;
    }
}
