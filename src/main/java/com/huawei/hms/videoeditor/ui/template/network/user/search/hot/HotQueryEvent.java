/*
 * Request event for the hot-query list: the base class gets the fixed endpoint path, and
 * searchScene is the only value the converter puts in the body, 0 when never set.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.hot;

import com.huawei.hms.videoeditor.common.network.http.base.BaseEvent;

public class HotQueryEvent extends BaseEvent {
    private int searchScene;

    public HotQueryEvent() {
        super("/v1/petalvideoeditor/client/search/hot-query/list");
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
