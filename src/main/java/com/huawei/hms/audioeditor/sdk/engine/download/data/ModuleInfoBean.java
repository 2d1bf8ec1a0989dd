/*
 * Plain holder for module metadata (creator class name, framework, languages, minimum APK version
 * and module name) with a getter and setter for each field and no logic of its own.
 */
package com.huawei.hms.audioeditor.sdk.engine.download.data;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class ModuleInfoBean {
    private String creatorClassName;

    private String framework;

    private List<String> languages;

    private int minApkVersion;

    private String moduleName;

    /**
     * Leaves every field at its default, with the strings and the language list null and
     * minApkVersion zero, until setters or a JSON mapper fill them.
     */
    public ModuleInfoBean() {
    }

    public String getCreatorClassName() {
        return creatorClassName;
    }

    public String getFramework() {
        return framework;
    }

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

    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }

    public void setMinApkVersion(int minApkVersion) {
        this.minApkVersion = minApkVersion;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
