/*
 * Holds module metadata with plain getters and setters: module name, engine framework, minimum APK
 * version, languages and creator class name. No field is checked or converted, and each one stays
 * null, or 0 for minApkVersion, until its setter runs.
 */
package com.huawei.hms.videoeditor.ai.sdk.stability.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class ModuleInfoBean {
    //模块名称
    private String moduleName;
    //依赖引擎
    private String framework;
    //最低APK版本号
    private int minApkVersion;
    //模型对应的语言
    private List<String> languages;
    //创建者完全限定类名
    private String creatorClassName;

    public String getCreatorClassName() {
        return creatorClassName;
    }

    public String getFramework() {
        return framework;
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this bean.
     */
    public List<String> getLanguages() {
        return languages;
    }

    public int getMinApkVersion() {
        return minApkVersion;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setCreatorClassName(String creatorClassName) {
        this.creatorClassName = creatorClassName;
    }

    public void setFramework(String framework) {
        this.framework = framework;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    /**
     * Any int is accepted; no range check is applied.
     */
    public void setMinApkVersion(int minApkVersion) {
        this.minApkVersion = minApkVersion;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
