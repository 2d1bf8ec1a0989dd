/*
 * Describes one search query with its weekly count and a list of corner marks, all read and
 * written through plain accessors.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.search.base;

import com.huawei.hms.videoeditor.common.network.http.ability.component.json.JsonBean;

import java.util.List;

public class QueryVo extends JsonBean {

    private String query;

    /**
     * A long, so counts beyond the int range still fit; it defaults to 0 when never set.
     */
    private long queryCountWeekly;

    private List<CornerMarkVo> cornerMarkList;

    @Override
    public String toString() {
        return "QueryVo{query='" + query + '\'' + ", queryCountWeekly="
            + queryCountWeekly + ", cornerMarkList="
            + cornerMarkList + '}';
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits are seen here; it is null if
     * never set.
     */
    public List<CornerMarkVo> getCornerMarkList() {
        return cornerMarkList;
    }

    public String getQuery() {
        return query;
    }

    public long getQueryCountWeekly() {
        return queryCountWeekly;
    }

    public void setCornerMarkList(List<CornerMarkVo> cornerMarkList) {
        this.cornerMarkList = cornerMarkList;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setQueryCountWeekly(long queryCountWeekly) {
        this.queryCountWeekly = queryCountWeekly;
    }

}
