/*
 * Response holding two statistic lists, one of AggregatedStatisticTotal entries and one of
 * AggregatedStatisticDaily entries. It sits on top of the common fields inherited from
 * BaseCloudResp. Both lists are filled through setters and printed together by toString.
 */
package com.huawei.hms.videoeditor.ui.template.network.user.response;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticDaily;
import com.huawei.hms.videoeditor.ui.template.network.user.base.AggregatedStatisticTotal;

import java.util.List;

public class CreatorInfoResp extends BaseCloudResp {
    /**
     * Either list stays null if it is never set, so check for null before iterating.
     */
    private List<AggregatedStatisticTotal> totalList;

    private List<AggregatedStatisticDaily> dailyList;

    public List<AggregatedStatisticDaily> getDailyList() {
        return dailyList;
    }

    public List<AggregatedStatisticTotal> getTotalList() {
        return totalList;
    }

    public void setDailyList(List<AggregatedStatisticDaily> dailyList) {
        this.dailyList = dailyList;
    }

    public void setTotalList(List<AggregatedStatisticTotal> totalList) {
        this.totalList = totalList;
    }

    @Override
    public String toString() {
        return "CreatorInfoResp{" + "totalList=" + totalList + ", dailyList=" + dailyList + '}';
    }
}
