package com.huawei.videoeditor.ha.datainfo.bean;

/**
 * AiDubbingJsonData
 *
 * The dubbing voice and the length of the text an AI dubbing event reports.
 */
public class AiDubbingJsonData extends BaseJsonData {
    private int styleId;

    private String styleName;

    private int wordCount;

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
