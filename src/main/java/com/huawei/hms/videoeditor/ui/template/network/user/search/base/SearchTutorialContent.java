/*
 * Data holder for one tutorial search result: its id, title, pictures, duration, description and
 * visit count. It has plain accessors with no checks, and a toString that prints every field, with
 * strings quoted and numbers bare.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;

import java.util.List;

public class SearchTutorialContent extends JsonBean {

    private String tutorialsId;

    private String title;

    /**
     * Stored as the reference passed to the setter; the getter returns that same list, so edits by
     * the caller are shared, and it is null if never set.
     */
    private List<Picture> pictureList;

    /**
     * An int with no range check; no unit is fixed here, and an unset value is 0.
     */
    private int duration;

    private String description;

    /**
     * Defaults to 0 when never set and is not kept in step with any other field.
     */
    private int visits;

    @Override
    public String toString() {
        // pictureList prints through List's own toString, which in turn calls Picture.toString for
        // each entry.
        return "SearchTutorialContent{" + "tutorialsId='" + tutorialsId + '\''
            + ", title='" + title + '\''
            + ", pictureList=" + pictureList + ", duration=" + duration + ", description='" + description
            + '\'' + ", visits=" + visits + '}';
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public List<Picture> getPictureList() {
        return pictureList;
    }

    public String getTitle() {
        return title;
    }

    public String getTutorialsId() {
        return tutorialsId;
    }

    public int getVisits() {
        return visits;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPictureList(List<Picture> pictureList) {
        this.pictureList = pictureList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTutorialsId(String tutorialsId) {
        this.tutorialsId = tutorialsId;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
