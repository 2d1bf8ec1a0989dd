/*
 * Request event for the recommended-query list, differing from the hot-query event only in its
 * endpoint path; searchScene is the one value sent in the body, 0 when never set.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.recommend;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class RecommendQueryEvent extends BaseEvent {
    private int searchScene;

    public RecommendQueryEvent() {
        super("/v1/petalvideoeditor/client/search/query/recommend/list");
    }

    public int getSearchScene() {
        return searchScene;
    }

    public void setSearchScene(int searchScene) {
        this.searchScene = searchScene;
    }

    @Override
    public String toString() {
        return "HotQueryEvent{" + "searchScene=" + searchScene + '}';
    }
}
