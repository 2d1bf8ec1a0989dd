package com.huawei.hms.videoeditor.ui.mediaeditor.selected;

/**
 * What is selected on the timeline: its uuid and its kind (1 main video, 2 main picture, 3 other
 * video, 4 other picture, 5 effect, 6 sticker, 7 text, 8 text template, 9 audio, 12 tail text; 0
 * nothing).
 */
public class SelectedData {
    private String selectUUID;

    private int selectType;

    public SelectedData() {
    }

    public SelectedData(String selectUUID, int selectType) {
        this.selectUUID = selectUUID;
        this.selectType = selectType;
    }

    public String getSelectUUID() {
        return selectUUID;
    }

    public void setSelectUUID(String selectUUID) {
        this.selectUUID = selectUUID;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }
}
