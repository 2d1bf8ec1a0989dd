/*
 * Describes the slot a request is made for: the slot id, how many ads are wanted, paging, keywords
 * and recent item ids. It also holds optional context about the content and an associated app.
 * Every field is a plain value with a getter and setter and no validation, so any int, including a
 * negative one, is kept as passed. The int flags downloadType, installType, installedApp and
 * personalize read 0 when never set.
 */
package com.huawei.hms.videoeditor.ui.ads.agd.bean;

import java.util.List;

public class AdSlot {
    /**
     * Requested number of ads; no lower or upper bound is enforced here, so 0 is also a storable
     * value.
     */
    private int adCount;

    private AssociatedApp associatedApp;

    private ContentContext contentContext;

    private int downloadType;

    private int installType;

    private int installedApp;

    private String keywords;

    /**
     * Stored by reference, so changes to the caller's list after setLastItemIds show through
     * getLastItemIds.
     */
    private List<String> lastItemIds;

    /**
     * Page index with no check on its starting value or range; it reads 0 when never set.
     */
    private int pageNumber;

    private int personalize;

    private String slotId;

    public int getAdCount() {
        return adCount;
    }

    public AssociatedApp getAssociatedApp() {
        return associatedApp;
    }

    public ContentContext getContentContext() {
        return contentContext;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getInstallType() {
        return installType;
    }

    public int getInstalledApp() {
        return installedApp;
    }

    public String getKeywords() {
        return keywords;
    }

    public List<String> getLastItemIds() {
        return lastItemIds;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPersonalize() {
        return personalize;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setAssociatedApp(AssociatedApp associatedApp) {
        this.associatedApp = associatedApp;
    }

    public void setContentContext(ContentContext contentContext) {
        this.contentContext = contentContext;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setInstallType(int installType) {
        this.installType = installType;
    }

    public void setInstalledApp(int installedApp) {
        this.installedApp = installedApp;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLastItemIds(List<String> lastItemIds) {
        this.lastItemIds = lastItemIds;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPersonalize(int personalize) {
        this.personalize = personalize;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
