/*
 * Bundles a user account ID, device ID, device model, icon ID, title text and action type into one
 * object that the inherited json2String serializes to JSON. Each of the six fields is a plain
 * string with its own setter. None of them is validated, and each stays null until it is set.
 */
package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * MinePubJsonData
 *
 *
 */
public class MinePubJsonData extends BaseJsonData {
    /**
     * Accounts are used to identify users
     */
    private String uid;

    /**
     * Unique label on mobile phone
     */
    private String deviceId;

    /**
     * Mobile phone models
     */
    private String deviceType;

    /**
     * Icon ID
     */
    private String iconId;

    /**
     * Title text
     */
    private String titleText;

    /**
     * Action type
     */
    private String actionType;

    public String getActionType() {
        return actionType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIconId() {
        return iconId;
    }

    public String getTitleText() {
        return titleText;
    }

    public String getUid() {
        return uid;
    }

    /**
     * The action type is free text, and no fixed set of values is enforced here.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Stores the account ID as given, without rejecting null or empty values.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
