/*
 * Holds the parsed result of the agreement query: the signing records, per-agreement version data
 * and a numeric growUpSignIndication. Success is still decided by the base code and message.
 */
package com.huawei.hms.videoeditor.terms.network.querystate;

import androidx.annotation.Keep;

import com.huawei.hms.videoeditor.terms.bean.SignInfo;
import com.huawei.hms.videoeditor.terms.network.common.TermasBaseCloudTermResp;

import java.util.List;

/**
 * 响应数据的具体实体
 */
@Keep
public class TermsAgreementResp extends TermasBaseCloudTermResp {

    /**
     * 协议信息
     */
    private List<SignInfo> signInfo;

    /**
     * version information.
     */
    private List<VersionInfo> versionInfo;

    /**
     * Stays 0 when it is never set, because it is a primitive long. The numeric fields of
     * VersionInfo behave the same way.
     */
    private long growUpSignIndication;

    public long getGrowUpSignIndication() {
        return growUpSignIndication;
    }

    /**
     * Returns the stored list itself. It can be null, for example on the empty response the
     * converter creates when parsing yields null, so callers must check before iterating.
     */
    public List<SignInfo> getSignInfo() {
        return signInfo;
    }

    /**
     * get VersionInfo
     *
     * @return version information.
     */
    public List<VersionInfo> getVersionInfo() {
        // Null under the same conditions as signInfo, even though the rest of the response may be
        // present.
        return versionInfo;
    }

    public void setGrowUpSignIndication(long growUpSignIndication) {
        this.growUpSignIndication = growUpSignIndication;
    }

    public void setSignInfo(List<SignInfo> signInfo) {
        this.signInfo = signInfo;
    }

    public void setVersionInfo(List<VersionInfo> versionInfo) {
        this.versionInfo = versionInfo;
    }

    @Keep
    public static class VersionInfo {
        private int agrType;

        private long branchId;

        private String country;

        /**
         * latestVersion, matchedVersion and newestVersion are three separate stored values; no
         * code here compares them or derives one from another.
         */
        private long latestVersion;

        private long matchedVersion;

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

        /**
         * get latest version
         *
         * @return latestVersion
         */
        public long getLatestVersion() {
            return latestVersion;
        }

        public long getMatchedVersion() {
            return matchedVersion;
        }

        /**
         * get newest version
         *
         * @return newest version
         */
        public long getNewestVersion() {
            return newestVersion;
        }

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

        public void setMatchedVersion(long matchedVersion) {
            this.matchedVersion = matchedVersion;
        }

        public void setNewestVersion(long newestVersion) {
            this.newestVersion = newestVersion;
        }
    }
}
