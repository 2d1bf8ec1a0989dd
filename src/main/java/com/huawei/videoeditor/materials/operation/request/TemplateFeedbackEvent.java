/*
 * Gathers one feedback upload: a numeric type, the text and contact detail, a client id, the
 * sender as a nested UserInfo, lists of picture and video paths, and an Android Context, all set
 * and read through accessors without checks; unlike the other request beans it has no toString.
 */
package com.huawei.videoeditor.materials.operation.request;

import android.content.Context;

import java.util.List;

/**
 * A feedback upload: its type and text, the sender, and the pictures and videos to send.
 */
public class TemplateFeedbackEvent {
    /**
     * An int that stays 0 until setType runs; nothing here limits its values.
     */
    private int type;

    private String description;

    private String contactDetail;

    private String clientId;

    private UserInfo userInfo;

    /**
     * The setter keeps the caller's list itself, so later changes to it appear here; the same
     * holds for videoPath.
     */
    private List<String> picturePath;

    private List<String> videoPath;

    /**
     * Keeps the Context that was passed in, as given, for as long as this event object is held.
     */
    private Context context;

    /**
     * The user who sends the feedback.
     */
    public static class UserInfo {
        /**
         * A primitive long, so it reads 0, not null, when never set; name stays null until set.
         */
        private long id;

        private String name;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContactDetail() {
        return contactDetail;
    }

    public void setContactDetail(String contactDetail) {
        this.contactDetail = contactDetail;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns null until setUserInfo has run, so a caller must check it before reading the id or
     * name.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<String> getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(List<String> picturePath) {
        this.picturePath = picturePath;
    }

    public List<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(List<String> videoPath) {
        this.videoPath = videoPath;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
