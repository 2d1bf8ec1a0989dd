/*
 * Pairs a language code with the list of speakers offered for it. The getters and setters do no
 * checks, and getSpeakers returns the stored list itself, so changes made to that list show
 * through here.
 */
package com.huawei.hms.audioeditor.sdk.engine.dubbing.model;

import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

/**
 * 语言音色信息
 */
@KeepOriginal
public class LanguageInfo {
    /**
     * 语言
     * 例如zh-cn
     */
    private String language;

    /**
     * 支持音色列表
     */
    private List<SpeakerInfo> speakers;

    public String getLanguage() {
        return language;
    }

    public List<SpeakerInfo> getSpeakers() {
        return speakers;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSpeakers(List<SpeakerInfo> speakers) {
        this.speakers = speakers;
    }
}
