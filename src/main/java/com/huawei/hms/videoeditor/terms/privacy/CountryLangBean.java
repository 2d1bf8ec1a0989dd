/*
 * Serializable holder for a list of country groups and a list of region languages, filled through
 * setters and read back through getters. Each list and field is null until it is set. Nothing in
 * the class ties a CountryGroup to a RegionLanguage; both only carry a groupName.
 */
package com.huawei.hms.videoeditor.terms.privacy;

import java.io.Serializable;
import java.util.List;

/**
 * 国家或地区-语言资源对象
 *
 */
public class CountryLangBean implements Serializable {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;
    /**
     * 国家分组
     */
    private List<CountryGroup> countryGroup;
    /**
     * 国家对应语言
     */
    private List<RegionLanguage> regionLanguage;

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object.
     */
    public List<CountryGroup> getCountryGroup() {
        return countryGroup;
    }

    public List<RegionLanguage> getRegionLanguage() {
        return regionLanguage;
    }

    public void setCountryGroup(List<CountryGroup> countryGroup) {
        this.countryGroup = countryGroup;
    }

    public void setRegionLanguage(List<RegionLanguage> regionLanguage) {
        this.regionLanguage = regionLanguage;
    }


    /**
     * Holds one group's languages and its default language; nothing here checks that the default
     * appears in languageList.
     */
    public static class RegionLanguage implements Serializable {
        /**
         * 版本号
         */
        private static final long serialVersionUID = 3L;
        /**
         * 区域组的名字
         */
        private String groupName;
        /**
         * 语言列表
         */
        private List<String> languageList;
        /**
         * 区域组的默认语言
         */
        private String defaultLanguage;

        public String getDefaultLanguage() {
            return defaultLanguage;
        }

        public String getGroupName() {
            return groupName;
        }

        /**
         * Returns the list as stored, which may be null.
         */
        public List<String> getLanguageList() {
            return languageList;
        }

        public void setDefaultLanguage(String defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
        }


        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setLanguageList(List<String> languageList) {
            this.languageList = languageList;
        }
    }

    /**
     * Maps one group name to its region codes. Each nested class has its own serialVersionUID, so
     * each class's serialized form is versioned on its own.
     */
    public static class CountryGroup implements Serializable {
        /**
         * 版本号
         */
        private static final long serialVersionUID = 2L;
        /**
         * 分组名称
         */
        private String groupName;
        /**
         * region码
         */
        private List<String> countryList;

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
