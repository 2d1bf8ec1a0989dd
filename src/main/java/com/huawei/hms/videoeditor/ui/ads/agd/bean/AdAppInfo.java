/*
 * Holds the details of the app an ad promotes as plain mutable fields. Each field has its own
 * getter and setter, with no checks or conversion. Text values such as names, links, dates and
 * version strings stay null until set, while the numeric counts and sizes start at zero. Download
 * identifiers sit in a nested DownloadParam object, so reaching them takes two steps, and the
 * inner reference may itself be null.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

public class AdAppInfo {
    private String adWapUrl;

    private String appId;

    private String appName;

    private String clickDeepLink;

    private String clickWapUrl;

    private String description;

    private String developerName;

    private String downloadDesc;

    /**
     * Nested holder for download identifiers; it stays null unless setDownloadParam is called, so
     * callers of getDownloadParam must check it before reading its fields.
     */
    private DownloadParam downloadParam;

    /**
     * Kept as a long so large totals fit; it reads zero both when never set and when set to zero,
     * so those two cases cannot be told apart.
     */
    private long downloads;

    private String icon;

    private String memo;

    private String openUrl;

    private String packageName;

    /**
     * Plain int with no range check; any value passed to setPackageType is kept, and it reads 0 if
     * never set.
     */
    private int packageType;

    private String releaseDate;

    private String secCategory;

    /**
     * Raw numeric size, separate from the text form in sizeDesc; the two are set independently, so
     * nothing keeps them consistent.
     */
    private long size;

    private String sizeDesc;

    private String thirdCategory;

    /**
     * Stored as a String rather than a number, so comparing two codes by string order can misrank
     * them; for example "10" sorts before "9".
     */
    private String versionCode;

    private String versionName;

    /**
     * Backing field for the getAgdDeepLink and setAgdDeepLink pair; no accessor carries this
     * field's own name.
     */
    private String adDeepLink;

    public String getAdWapUrl() {
        return adWapUrl;
    }

    /**
     * Returns the adDeepLink field; because the method name differs from the field name, searching
     * for either name finds only half of the pair.
     */
    public String getAgdDeepLink() {
        return adDeepLink;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getClickDeepLink() {
        return clickDeepLink;
    }

    public String getClickWapUrl() {
        return clickWapUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public String getDownloadDesc() {
        return downloadDesc;
    }

    public DownloadParam getDownloadParam() {
        return downloadParam;
    }

    public long getDownloads() {
        return downloads;
    }

    public String getIcon() {
        return icon;
    }

    public String getMemo() {
        return memo;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackageType() {
        return packageType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSecCategory() {
        return secCategory;
    }

    public long getSize() {
        return size;
    }

    public String getSizeDesc() {
        return sizeDesc;
    }

    public String getThirdCategory() {
        return thirdCategory;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAdWapUrl(String adWapUrl) {
        this.adWapUrl = adWapUrl;
    }

    /**
     * Writes adDeepLink, the same field that getAgdDeepLink returns.
     */
    public void setAgdDeepLink(String adDeepLink) {
        this.adDeepLink = adDeepLink;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClickDeepLink(String clickDeepLink) {
        this.clickDeepLink = clickDeepLink;
    }

    public void setClickWapUrl(String clickWapUrl) {
        this.clickWapUrl = clickWapUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public void setDownloadDesc(String downloadDesc) {
        this.downloadDesc = downloadDesc;
    }

    public void setDownloadParam(DownloadParam downloadParam) {
        this.downloadParam = downloadParam;
    }

    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSecCategory(String secCategory) {
        this.secCategory = secCategory;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSizeDesc(String sizeDesc) {
        this.sizeDesc = sizeDesc;
    }

    public void setThirdCategory(String thirdCategory) {
        this.thirdCategory = thirdCategory;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
