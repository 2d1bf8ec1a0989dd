/*
 * Response body for the creator data query. To the base cloud response it adds the works-overview
 * list, which is null until set; the view model replaces null with an empty list.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.dataquery;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;

import java.util.List;

public class CreatorDataQueryResp extends BaseCloudResp{
    private List<CreatorWorksOverview> worksOverview;

    public CreatorDataQueryResp() {
    }

    public List<CreatorWorksOverview> getWorksOverview() {
        return worksOverview;
    }

    public void setWorksOverview(List<CreatorWorksOverview> worksOverview) {
        this.worksOverview = worksOverview;
    }
}
