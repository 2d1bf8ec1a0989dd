/*
 * Serializable model of a privacy agreement: its names, app ids, a router URL, country groups and
 * per-country versions. Each Versions entry holds a country and a VersionsOfBranches, whose field
 * mapped from the key "1" holds One. One holds the OnlineVersionList entries, each a version
 * number and a force-sign flag. Every list and nested object starts out non-null. The getters
 * return the stored references, and the setters replace them as given.
 */
package com.huawei.hms.videoeditor.terms.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivacyAuthBean implements Serializable {
    private static final long serialVersionUID = -538353176595130692L;

    private String agreementNameCN;
    private String agreementNameEN;
    /**
     * Lists start empty, so a new instance never returns null from these getters. The setters
     * store whatever reference they receive, null included, and the getters hand out the live
     * list.
     */
    private List<Integer> appId = new ArrayList<>();
    private String routerUrl;
    private List<CountryGroup> countryGroup = new ArrayList<>();
    private List<Versions> versions = new ArrayList<>();

    @Override
    public String toString() {
        // The nested types do not override toString, so their elements print in Object's default
        // class@hash form.
        return "PrivacyAuthBean{"
                + "agreementNameCN='"
                + agreementNameCN
                + '\''
                + ", agreementNameEN='"
                + agreementNameEN
                + '\''
                + ", appId="
                + appId
                + ", routerUrl='"
                + routerUrl
                + '\''
                + ", countryGroup="
                + countryGroup
                + ", versions="
                + versions
                + '}';
    }

    public String getAgreementNameCN() {
        return agreementNameCN;
    }

    public String getAgreementNameEN() {
        return agreementNameEN;
    }

    public List<Integer> getAppId() {
        return appId;
    }

    public List<CountryGroup> getCountryGroup() {
        return countryGroup;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public List<Versions> getVersions() {
        return versions;
    }

    public void setAgreementNameCN(String agreementNameCN) {
        this.agreementNameCN = agreementNameCN;
    }

    public void setAgreementNameEN(String agreementNameEN) {
        this.agreementNameEN = agreementNameEN;
    }

    public void setAppId(List<Integer> appId) {
        this.appId = appId;
    }

    public void setCountryGroup(List<CountryGroup> countryGroup) {
        this.countryGroup = countryGroup;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public void setVersions(List<Versions> versions) {
        this.versions = versions;
    }

    /**
     * versionNo defaults to 0 and forceSign to false when never set.
     */
    public static class OnlineVersionList implements Serializable {
        private static final long serialVersionUID = 272380142424966091L;
        private int versionNo;
        private boolean forceSign;

        public int getVersionNo() {
            return versionNo;
        }

        public boolean isForceSign() {
            return forceSign;
        }

        public void setForceSign(boolean forceSign) {
            this.forceSign = forceSign;
        }

        public void setVersionNo(int versionNo) {
            this.versionNo = versionNo;
        }
    }

    /**
     * Holds the version list for the branch mapped from the key "1" in VersionsOfBranches.
     */
    public static class One implements Serializable {
        private List<OnlineVersionList> onlineVersionList = new ArrayList<>();

        public List<OnlineVersionList> getOnlineVersionList() {
            return onlineVersionList;
        }

        public void setOnlineVersionList(List<OnlineVersionList> onlineVersionList) {
            this.onlineVersionList = onlineVersionList;
        }
    }

    public static class VersionsOfBranches implements Serializable {
        private static final long serialVersionUID = -7774256649893261578L;

        /**
         * Gson maps the JSON key "1" onto this field, since "1" cannot be a Java field name. The
         * initializer gives a non-null default.
         */
        @SerializedName("1")
        private One one = new One();

        /**
         * The private constructor still permits creation from reflection and from code inside
         * PrivacyAuthBean, such as the initializer in Versions.
         */
        private VersionsOfBranches() {}

        public One getOne() {
            return one;
        }

        public void setOne(One one) {
            this.one = one;
        }
    }

    public static class Versions implements Serializable {
        private static final long serialVersionUID = 6648319665958269068L;
        private String country;
        /**
         * Created through VersionsOfBranches' private constructor, which is allowed because both
         * classes are nested in PrivacyAuthBean.
         */
        private VersionsOfBranches versionsOfBranches = new VersionsOfBranches();

        private Versions() {}

        public String getCountry() {
            return country;
        }

        public VersionsOfBranches getVersionsOfBranches() {
            return versionsOfBranches;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setVersionsOfBranches(VersionsOfBranches versionsOfBranches) {
            this.versionsOfBranches = versionsOfBranches;
        }
    }

    public static class CountryGroup implements Serializable {
        private static final long serialVersionUID = -398359175065823555L;
        private String groupName;
        private List<String> countryList = new ArrayList<>();

        /**
         * Private, like the other nested constructors, so outside code cannot create groups with
         * new.
         */
        private CountryGroup() {}

        public List<String> getCountryList() {
            return countryList;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setCountryList(List<String> countryList) {
            this.countryList = countryList;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
