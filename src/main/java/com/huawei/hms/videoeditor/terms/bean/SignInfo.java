/*
 * Holds one terms-signing record with a factory for a default agreed record. equals and hashCode
 * cover nine of the fields, and toString masks the user fields. The natural order sorts by
 * agreement type, then version, then user info, then country. compareTo looks at only those four
 * fields, so two records can compare as 0 yet not be equal. setCountry upper-cases every country
 * it stores, so equals can compare countries case-sensitively and still match.
 */
package com.huawei.hms.videoeditor.terms.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.huawei.hms.videoeditor.common.network.http.ability.util.AppContext;
import com.huawei.hms.videoeditor.commonutils.LanguageUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.terms.TermsConstant;
import com.huawei.videoeditor.member.utils.CountryWebUtils;

import java.util.Locale;
import java.util.Objects;

@Keep
public class SignInfo implements Comparable<SignInfo> {
    private String userInfo;

    private boolean isChild;

    private int agrType;

    private String country;

    private String language;

    private boolean isAgree;

    private long version;

    private int branchId;

    private String signTime;

    private long matchedVersion;

    private boolean needSign;

    private long latestVersion;

    private long newestVersion;

    /**
     * Builds a record that is already agreed, with region-based country, a language from the
     * country code, and the current time in epoch milliseconds as a string. All other fields keep
     * their zero, false or null defaults.
     */
    public static SignInfo getDefaultSignInfo() {
        SignInfo signInfo = new SignInfo();
        signInfo.setAgree(true);
        signInfo.setCountry(TermsConstant.getRegionForPrivate(AppContext.getContext()));
        signInfo.setLanguage(LanguageUtils.getLanguageI18N(CountryWebUtils.getCountryCode(AppContext.getContext())));
        signInfo.setSignTime(String.valueOf(System.currentTimeMillis()));
        return signInfo;
    }

    /**
     * Two empty values count as equal. Otherwise info0 must be non-empty and match info1 ignoring
     * case, so "cn" and "CN" are equal.
     */
    private static boolean isEqualsIgnoreCase(String info0, String info1) {
        boolean isEqualsEmpty = StringUtil.isEmpty(info0) && StringUtil.isEmpty(info1);
        boolean isEquals = !StringUtil.isEmpty(info0) && info0.equalsIgnoreCase(info1);
        return isEqualsEmpty || isEquals;
    }

    /**
     * Ordering: equal values give 0, an empty value sorts first, and anything else uses
     * case-insensitive order. For example, "" vs "a" gives -1, and "abc" vs "ABD" gives a negative
     * value.
     */
    private static int compareIgnoreCase(String info0, String info1) {
        if (isEqualsIgnoreCase(info0, info1)) {
            return 0;
        }
        if (StringUtil.isEmpty(info0)) {
            return -1;
        }
        if (StringUtil.isEmpty(info1)) {
            return 1;
        }
        return info0.compareToIgnoreCase(info1);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof already rejects null. The exact getClass check then rejects subclasses, which
        // keeps equality symmetric.
        if (!(obj instanceof SignInfo)) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj.getClass() != this.getClass()) {
            return false;
        } else {
            SignInfo signInfo = (SignInfo) obj;
            // Language, signTime, latestVersion and newestVersion are left out. hashCode hashes
            // exactly these nine fields, so equal records hash alike.
            return Objects.equals(userInfo, signInfo.userInfo) && Objects.equals(Boolean.valueOf(isChild),
                Boolean.valueOf(signInfo.isChild)) && Objects.equals(Boolean.valueOf(isAgree),
                Boolean.valueOf(signInfo.isAgree)) && Objects.equals(Boolean.valueOf(needSign), Boolean.valueOf(signInfo.needSign))
                && Objects.equals(country, signInfo.country)
                && Objects.equals(Integer.valueOf(agrType), Integer.valueOf(signInfo.agrType))
                && Objects.equals(Long.valueOf(version), Long.valueOf(signInfo.version))
                && Objects.equals(Integer.valueOf(branchId), Integer.valueOf(signInfo.branchId))
                && Objects.equals(Long.valueOf(matchedVersion), Long.valueOf(signInfo.matchedVersion));
        }
    }

    @Override
    public String toString() {
        // userInfo and isChild are printed as *** so their values never reach the text output.
        return "SignInfo{" + "userInfo='***'" + ", isChild=" + "***" + ", agrType=" + agrType + ", country='" + country
            + '\'' + ", language='" + language + '\'' + ", isAgree=" + isAgree + ", version=" + version + ", branchId="
            + branchId + ", signTime='" + signTime + '\'' + ", matchedVersion=" + matchedVersion + ", needSign="
            + needSign + '}';
    }

    @Override
    public int compareTo(SignInfo toCompareSignInfo) {
        // A null argument returns -1, placing this record before it.
        if (toCompareSignInfo == null) {
            return -1;
        }
        if (toCompareSignInfo == this) {
            return 0;
        }
        int otherAgrType = toCompareSignInfo.getAgrType();
        long otherVersion = toCompareSignInfo.getVersion();
        // Compares agrType first, then version; for example, agrType 2 version 5 against agrType 2
        // version 3 returns 1. The version difference is only tested for zero, and Long.compare
        // gives the actual order.
        long versionDiff = version - otherVersion;
        int typeDiff = agrType - otherAgrType;
        if (typeDiff != 0) {
            return typeDiff > 0 ? 1 : -1;
        }
        if (versionDiff != 0) {
            return Long.compare(version, otherVersion);
        }
        int userInfoOrder = compareIgnoreCase(userInfo, toCompareSignInfo.getUserInfo());
        if (userInfoOrder != 0) {
            return userInfoOrder;
        }
        return compareIgnoreCase(country, toCompareSignInfo.getCountry());
    }

    public int getAgrType() {
        return agrType;
    }

    public int getBranchId() {
        return branchId;
    }

    public String getCountry() {
        return country;
    }

    public String getLanguage() {
        return language;
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public long getMatchedVersion() {
        return matchedVersion;
    }

    public long getNewestVersion() {
        return newestVersion;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userInfo, isChild, isAgree, needSign, country, agrType, version, branchId, matchedVersion);
    }

    public boolean isAgree() {
        return isAgree;
    }

    public boolean isChild() {
        return isChild;
    }

    public boolean isNeedSign() {
        return needSign;
    }

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setChild(boolean child) {
        isChild = child;
    }

    public void setCountry(String country) {
        // Stores the country upper-cased with the English locale, so "de" becomes "DE". A null
        // argument throws NullPointerException.
        this.country = country.toUpperCase(Locale.ENGLISH);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLatestVersion(long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMatchedVersion(long matchedVersion) {
        this.matchedVersion = matchedVersion;
    }

    public void setNeedSign(boolean needSign) {
        this.needSign = needSign;
    }

    public void setNewestVersion(long newestVersion) {
        this.newestVersion = newestVersion;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
