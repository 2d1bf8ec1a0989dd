/*
 * Reply to the favorites status query: the FavoritesStatus list parsed from the reply, plus an
 * isNeedCollect flag that CollectStatusListConverter sets from its constructor argument rather
 * than from the reply.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class CollectStatusListResp extends BaseCloudResp {


    private List<FavoritesStatus> resourcelist;


    private boolean isNeedCollect = false;

    public List<FavoritesStatus> getResourceList() {
        return resourcelist;
    }

    public void setResourceList(List<FavoritesStatus> resourcelist) {
        this.resourcelist = resourcelist;
    }

    public boolean isNeedCollect() {
        return isNeedCollect;
    }

    public void setNeedCollect(boolean needCollect) {
        isNeedCollect = needCollect;
    }
}
