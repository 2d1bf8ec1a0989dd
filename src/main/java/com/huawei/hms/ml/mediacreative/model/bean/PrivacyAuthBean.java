/*
 * Data model for a privacy agreement record that Gson fills from JSON. Gson matches JSON keys to
 * these public field names. The root holds names, app ids, a router URL, country groups and
 * per-country versions. Each Versions entry reaches its online version list through
 * VersionsOfBranches and One, which sits under JSON key "1". Every list and nested object starts
 * non-null. Gson runs the no-arg constructors, so a key missing from the JSON leaves an empty list
 * or default object rather than null. A setter given null still stores null.
 */
package com.huawei.hms.ml.mediacreative.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivacyAuthBean implements Serializable {
    public static final long serialVersionUID = -538353176595130692L;
    public String agreementNameCN;
    public String agreementNameEN;
    /**
     * Starts as an empty list, so getAppId returns null only after setAppId(null).
     */
    public List<Integer> appId = new ArrayList<>();
    public String routerUrl;
    public List<CountryGroup> countryGroup = new ArrayList<>();
    public List<Versions> versions = new ArrayList<>();

    public PrivacyAuthBean() {
    }

    public String getAgreementNameCN() {
        return agreementNameCN;
    }

    public void setAgreementNameCN(String agreementNameCN) {
        this.agreementNameCN = agreementNameCN;
    }

    public String getAgreementNameEN() {
        return agreementNameEN;
    }

    public void setAgreementNameEN(String agreementNameEN) {
        this.agreementNameEN = agreementNameEN;
    }

    public List<Integer> getAppId() {
        return appId;
    }

    public void setAppId(List<Integer> appId) {
        this.appId = appId;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public List<CountryGroup> getCountryGroup() {
        return countryGroup;
    }

    public void setCountryGroup(List<CountryGroup> countryGroup) {
        this.countryGroup = countryGroup;
    }

    public List<Versions> getVersions() {
        return versions;
    }

    public void setVersions(List<Versions> versions) {
        this.versions = versions;
    }

    @Override
    public String toString() {
        // List fields print through their own toString. Elements of CountryGroup and Versions
        // print in the default Object form because those classes define no toString.
        return "PrivacyAuthBean{" +
            "agreementNameCN='" + agreementNameCN + '\'' +
            ", agreementNameEN='" + agreementNameEN + '\'' +
            ", appId=" + appId +
            ", routerUrl='" + routerUrl + '\'' +
            ", countryGroup=" + countryGroup +
            ", versions=" + versions +
            '}';
    }

    /**
     * A named group of country strings. An absent countryList stays empty.
     */
    public static class CountryGroup implements Serializable {
        public static final long serialVersionUID = -398359175065823555L;
        public List<String> countryList = new ArrayList<>();
        public String groupName;

        public List<String> getCountryList() {
            return countryList;
        }

        public void setCountryList(List<String> countryList) {
            this.countryList = countryList;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }

    /**
     * Pairs one country string with its version branches. versionsOfBranches is created eagerly,
     * so getVersionsOfBranches().getOne() never needs a null check unless a setter cleared it.
     */
    public static class Versions implements Serializable {
        public static final long serialVersionUID = 6648319665958269068L;
        public VersionsOfBranches versionsOfBranches = new VersionsOfBranches();
        public String country;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public VersionsOfBranches getVersionsOfBranches() {
            return versionsOfBranches;
        }

        public void setVersionsOfBranches(VersionsOfBranches versionsOfBranches) {
            this.versionsOfBranches = versionsOfBranches;
        }
    }

    public static class VersionsOfBranches implements Serializable {
        public static final long serialVersionUID = -7774256649893261578L;
        /**
         * The JSON key is "1", which cannot be a Java identifier, so it is mapped to this field.
         */
        @SerializedName("1")
        public One one = new One();

        /**
         * Only code inside PrivacyAuthBean, such as the Versions initializer, can call this
         * constructor directly. Gson reaches it through reflection.
         */
        private VersionsOfBranches() {}

        public One getOne() {
            return one;
        }

        public void setOne(One one) {
            this.one = one;
        }
    }

    public static class One implements Serializable {
        public List<OnlineVersionList> onlineVersionList = new ArrayList<>();

        public List<OnlineVersionList> getOnlineVersionList() {
            return onlineVersionList;
        }

        public void setOnlineVersionList(List<OnlineVersionList> onlineVersionList) {
            this.onlineVersionList = onlineVersionList;
        }
    }

    /**
     * One published agreement version. If the JSON omits them, versionNo stays 0 and forceSign
     * stays false.
     */
    public static class OnlineVersionList implements Serializable {
        public static final long serialVersionUID = 272380142424966091L;
        public int versionNo;
        public boolean forceSign;

        public int getVersionNo() {
            return versionNo;
        }

        public void setVersionNo(int versionNo) {
            this.versionNo = versionNo;
        }

        public boolean isForceSign() {
            return forceSign;
        }

        public void setForceSign(boolean forceSign) {
            this.forceSign = forceSign;
        }
    }
}
