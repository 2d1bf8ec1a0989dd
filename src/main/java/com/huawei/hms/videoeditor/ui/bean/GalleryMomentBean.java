/*
 * Gathers the data for one gallery story: the selected media, project and story identifiers, name,
 * cover, date and start and end times as strings, titles, a highlight type and scene, a video
 * type, a theme, and a map of GalleryLabelInfo keyed by string. It implements Serializable, so
 * serializing an instance also requires the MediaData and GalleryLabelInfo objects it holds to be
 * serializable. Fields are set and read through plain accessors, and only getSelectedList guards
 * against null and hands back a copy.
 */
package com.huawei.hms.videoeditor.ui.bean;

import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.template.GalleryLabelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryMomentBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits. Changing it makes old data fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8455416402784007173L;
    /**
     * Starts as an empty list, but setSelectedList can replace it with null or with a caller's
     * list.
     */
    private List<MediaData> selectedList = new ArrayList<>();
    private String projectID;
    private String storyID;
    private String storyName;
    private String storyCoverPath;
    private String storyDate;
    private String storyStartTime;
    private String storyEndTime;
    private String mediaPath;
    private String mainTitle;
    private String subTitle;
    private String highlightType;
    private int highlightScene;
    private String videoType;
    /**
     * Stays null until setLabelInfoHashMap is called, because no initializer is given.
     */
    private HashMap<String, GalleryLabelInfo> labelInfoHashMap;
    private String theme;

    public int getHighlightScene() {
        return highlightScene;
    }

    public String getHighlightType() {
        return highlightType;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getProjectID() {
        return projectID;
    }

    public List<MediaData> getSelectedList() {
        // Returns a new ArrayList on each call, empty when the field is null, so callers can
        // modify the result without touching the stored list. The copy is shallow, so the
        // MediaData elements themselves are shared.
        return selectedList == null ? new ArrayList<>() : new ArrayList<>(selectedList);
    }

    public String getStoryCoverPath() {
        return storyCoverPath;
    }

    public String getStoryDate() {
        return storyDate;
    }

    public String getStoryEndTime() {
        return storyEndTime;
    }

    public String getStoryID() {
        return storyID;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getStoryStartTime() {
        return storyStartTime;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTheme() {
        return theme;
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Returns the stored map itself, possibly null, so changes made by the caller affect this
     * bean, unlike the copy from getSelectedList.
     */
    public HashMap<String, GalleryLabelInfo> getlabelInfoHashMap() {
        return labelInfoHashMap;
    }

    public void setHighlightScene(int highlightScene) {
        this.highlightScene = highlightScene;
    }

    public void setHighlightType(String highlightType) {
        this.highlightType = highlightType;
    }

    public void setLabelInfoHashMap(HashMap<String, GalleryLabelInfo> hashMap) {
        labelInfoHashMap = hashMap;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
    }

    /**
     * Stores the given list by reference without copying it. Later changes by the caller show up
     * in future getSelectedList copies, and passing null makes getSelectedList return an empty
     * list.
     */
    public void setSelectedList(List<MediaData> selectedList) {
        this.selectedList = selectedList;
    }

    public void setStoryCoverPath(String storyCoverPath) {
        this.storyCoverPath = storyCoverPath;
    }

    public void setStoryDate(String storyDate) {
        this.storyDate = storyDate;
    }

    public void setStoryEndTime(String storyEndTime) {
        this.storyEndTime = storyEndTime;
    }

    public void setStoryID(String storyID) {
        this.storyID = storyID;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public void setStoryStartTime(String storyStartTime) {
        this.storyStartTime = storyStartTime;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }
}
