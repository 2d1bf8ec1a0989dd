/*
 * Carries one subtitle's place in a template model, given as its lane, data lane and word-asset
 * positions, together with its asset type, text, uuid, start and end times and a list of strings,
 * all in a mutable bean that is set field by field.
 */
package com.huawei.hms.videoeditor.ui.template.bean;

import com.huawei.hms.videoeditor.sdk.asset.HVEWordAsset;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换字幕的数据
 *
 */
public class TemplateWordData {

    //模板信息所在模型lane的位置
    private int templatePosition;

    //模板信息所在dataLane的位置
    private int dataPosition;

    //模板信息所在wordAsset的位置
    private int wordAssetPosition;

    //wordAssetType
    private HVEWordAsset.HVEWordAssetType wordAssetType;

    //字幕内容
    private String wordContent;

    //字幕的uuid
    private String uuid;

    //设置需要高亮的文字素材信息
    private String startTime;
    /**
     * endTime is a long while startTime is a String, so startTime has to be converted before the
     * two can be compared or subtracted.
     */
    private long endTime;
    /**
     * Starts as an empty ArrayList, so a new object returns an empty list rather than null,
     * although setTemplateWordList can still replace it with null.
     */
    private List<String> templateWordList = new ArrayList<>();

    /**
     * Leaves every position at 0, which is also the first index, so a zero position looks the same
     * whether it was set to the first lane or never set.
     */
    public TemplateWordData() {

    }

    public int getDataPosition() {
        return dataPosition;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTemplatePosition() {
        return templatePosition;
    }

    /**
     * Returns the live list, so adding words through the returned list changes this object.
     */
    public List<String> getTemplateWordList() {
        return templateWordList;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWordAssetPosition() {
        return wordAssetPosition;
    }

    public HVEWordAsset.HVEWordAssetType getWordAssetType() {
        return wordAssetType;
    }

    public String getWordContent() {
        return wordContent;
    }

    public void setDataPosition(int dataPosition) {
        this.dataPosition = dataPosition;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTemplatePosition(int templatePosition) {
        this.templatePosition = templatePosition;
    }

    public void setTemplateWordList(List<String> templateWordList) {
        this.templateWordList = templateWordList;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWordAssetPosition(int wordAssetPosition) {
        this.wordAssetPosition = wordAssetPosition;
    }

    public void setWordAssetType(HVEWordAsset.HVEWordAssetType wordAssetType) {
        this.wordAssetType = wordAssetType;
    }

    public void setWordContent(String wordContent) {
        this.wordContent = wordContent;
    }
}
