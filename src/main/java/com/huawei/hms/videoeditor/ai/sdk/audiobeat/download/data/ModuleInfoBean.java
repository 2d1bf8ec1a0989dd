/*
 * Holds module metadata: supported languages, module name, minimum version, framework name and
 * creator class name. Each field has a plain getter and setter. Module name, creator class and
 * minimum version are the same kinds of values RemoteAudioBeatInitializer returns as constants,
 * though nothing here links the two.
 */
package com.huawei.hms.videoeditor.ai.sdk.audiobeat.download.data;

import java.util.List;

@com.huawei.hms.videoeditor.commonutils.KeepOriginal
public class ModuleInfoBean {
    private List<String> languages;

    private String moduleName;

    private int minApkVersion;

    private String framework;

    private String creatorClassName;

    public String getCreatorClassName() {
        return creatorClassName;
    }

    public String getFramework() {
        return framework;
    }

    /**
     * Returns the stored list itself, so the caller's changes to it show through this bean.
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
