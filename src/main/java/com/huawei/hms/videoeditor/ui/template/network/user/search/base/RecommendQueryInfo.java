/*
 * Data holder for one recommended query: an id, the query text, an int search scene and a creation
 * time kept as a String, each with a getter and setter.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;

public class RecommendQueryInfo extends JsonBean {

    private String id;

    private String query;

    /**
     * No range check is applied; an unset value stays 0.
     */
    private int searchScene;

    /**
     * Kept as a String, so any ordering or date parsing is up to callers.
     */
    private String createTime;

    @Override
    public String toString() {
        // Strings print quoted and the scene prints bare, for example searchScene=0.
        return "RecommendQueryInfo{id='" + id + '\'' + ", query='"
            + query + '\'' + ", searchScene="
            + searchScene + ", createTime='" + createTime + '\'' + '}';
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getQuery() {
        return query;
    }

    public int getSearchScene() {
        return searchScene;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSearchScene(int searchScene) {
        this.searchScene = searchScene;
    }

}
