/*
 * Serializable holder for one text template placement: the template path, the strings to fill in,
 * and its start time and duration. The constructor and setters keep the caller's list reference
 * rather than a copy.
 */
package com.huawei.hms.videoeditor.autotemplate.template;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class encapsulating text template info
 */
public class TextTemplateInfo implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the field set is unchanged.
     */
    public static final long serialVersionUID = 2368903440723837431L;
    public String templatePath;

    public ArrayList<String> textList;

    public long startTime; // current template start time

    public long duration; // current template duration

    public TextTemplateInfo(String templatePath, ArrayList<String> textList, long startTime, long duration) {
        this.templatePath = templatePath;
        this.textList = textList;
        this.startTime = startTime;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public ArrayList<String> getTextList() {
        return textList;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setTextList(ArrayList<String> textList) {
        this.textList = textList;
    }
}
