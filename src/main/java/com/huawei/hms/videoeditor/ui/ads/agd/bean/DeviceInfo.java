/*
 * Collects device and locale details as plain fields: identifiers, model, type, manufacturer, OS
 * version, country, locale and mcc. Every field except gmsSupport is a string that stays null
 * until set. gmsSupport is an int that reads 0 when unset. Setters store values as given with no
 * format checks, so a country or locale in any form is kept unchanged.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class DeviceInfo {
    private String country;

    private String deviceId;

    private String deviceModel;

    private String deviceType;

    private String emuiVersion;

    /**
     * An int flag rather than a boolean; no set of allowed values is enforced, so any int is
     * stored, and 0 is also what an unset object returns.
     */
    private int gmsSupport;

    private String locale;

    private String manufacturer;

    /**
     * Kept as a String, so leading zeros in the code survive where an int would drop them.
     */
    private String mcc;

    private String oaid;

    private String udid;

    public String getCountry() {
        return country;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmuiVersion() {
        return emuiVersion;
    }

    public int getGmsSupport() {
        return gmsSupport;
    }

    public String getLocale() {
        return locale;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMcc() {
        return mcc;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUdid() {
        return udid;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmuiVersion(String emuiVersion) {
        this.emuiVersion = emuiVersion;
    }

    public void setGmsSupport(int gmsSupport) {
        this.gmsSupport = gmsSupport;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
