/*
 * Serializable holder for a text template: its file path, the text for each text material, and a
 * start time and duration that callers may change after construction.
 */
package com.huawei.hms.videoeditor.ui.template;

import java.io.Serializable;
import java.util.ArrayList;

public class TextTemplateInfo implements Serializable {
    /**
     * Fixed so the serialized form stays readable after edits to the class.
     */
    private static final long serialVersionUID = 2368903440723837431L;

    /**
     * 模板文件路径
     */
    private String templatePath;

    /**
     * 每个文本素材的内容
     */
    private ArrayList<String> textList;

    /**
     * 开始时间
     */
    private long startTime;

    /**
     * 持续时间
     */
    private long duration;

    /**
     * The text list is stored by reference, so later changes to the caller's list show through
     * getTextList.
     */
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
