/*
 * Reply to the agreement version query, filled by TermsVersionConverter through
 * GsonUtils.fromJson: a cache lifetime in milliseconds and a list of VersionInfo entries. When
 * parsing gives nothing, the converter substitutes a new instance, so getCacheTimeMillsec returns
 * 0 and getVersionInfo returns null.
 */
package com.huawei.hms.videoeditor.terms.network.version;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;
import com.huawei.hms.videoeditor.terms.network.common.TermasBaseCloudTermResp;

import java.util.List;

/**
 * Subscribed to detect version updates
 */
@KeepOriginal
public class TermsVersionResp extends TermasBaseCloudTermResp {

    /**
     * Cache duration for published information, unit: millisecond
     */
     private long cacheTimeMillsec;

    /**
     * List of version numbers
     */
    private List<VersionInfo> versionInfo;

    /**
     * Because the unit is milliseconds, 86400000 means one day, and 0 is what a fallback reply
     * yields.
     */
    public long getCacheTimeMillsec() {
        return cacheTimeMillsec;
    }
    /**
     * This can be null, not just empty, when the reply lacked the list or could not be parsed.
     */
    public List<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    /**
     * The class is static nested, so it can be built without a TermsVersionResp instance. Every
     * numeric field defaults to 0 and country to null when the reply omits them.
     */
    @KeepOriginal
    public static class VersionInfo {
        /**
         * Agreement type
         */
        private int agrType;

        /**
         * Agreement branch ID
         */
        private long branchId;

        /**
         * Country
         */
        private String country;

        /**
         * Latest version number
         */
        private long latestVersion;

        /**
         * Matched sub-version number
         */
        private long matchedSubVersion;

        /**
         * Matched version number
         */
        private long matchedVersion;

        /**
         * Newest sub-version number
         */
        private long newestSubVersion;
        /**
         * Newest version number
         */
        private long newestVersion;

        public int getAgrType() {
            return agrType;
        }

        public long getBranchId() {
            return branchId;
        }

        public String getCountry() {
            return country;
        }

        public long getLatestVersion() {
            return latestVersion;
        }

        public long getMatchedSubVersion() {
            return matchedSubVersion;
        }

        public long getMatchedVersion() {
            return matchedVersion;
        }

        public long getNewestSubVersion() {
            return newestSubVersion;
        }

        public long getNewestVersion() {
            return newestVersion;
        }
        /**
         * Each setter stores its value as given. No range or ordering between the latest, matched
         * and newest numbers is checked.
         */
        public void setAgrType(int agrType) {
            this.agrType = agrType;
        }

        public void setBranchId(long branchId) {
            this.branchId = branchId;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setLatestVersion(long latestVersion) {
            this.latestVersion = latestVersion;
        }

        public void setMatchedSubVersion(long matchedSubVersion) {
            this.matchedSubVersion = matchedSubVersion;
        }

        public void setMatchedVersion(long matchedVersion) {
            this.matchedVersion = matchedVersion;
        }

        public void setNewestSubVersion(long newestSubVersion) {
            this.newestSubVersion = newestSubVersion;
        }

        public void setNewestVersion(long newestVersion) {
            this.newestVersion = newestVersion;
        }
    }

    /**
     * The duration is stored as given, and a zero or negative value is not rejected.
     */
    public void setCacheTimeMillsec(long cacheTimeMillsec) {
        this.cacheTimeMillsec = cacheTimeMillsec;
    }

    public void setVersionInfo(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }
}
