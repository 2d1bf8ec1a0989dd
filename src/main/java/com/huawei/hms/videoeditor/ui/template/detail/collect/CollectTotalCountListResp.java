/*
 * Reply to the favorites count query, holding the FavoritesCount list that
 * CollectTotalCountListConverter fills from a JsonElement; the list is null when the reply was not
 * one.
 */
package com.huawei.hms.videoeditor.ui.template.detail.collect;

import com.huawei.hms.videoeditor.common.network.http.request.base.BaseCloudResp;
import com.huawei.hms.videoeditor.commonutils.KeepOriginal;

import java.util.List;

@KeepOriginal
public class CollectTotalCountListResp extends BaseCloudResp {

    private List<FavoritesCount> mFavoritesCountList;

    public List<FavoritesCount> getFavoritesCountList() {
        return mFavoritesCountList;
    }

    public void setFavoritesCountList(List<FavoritesCount> favoritesCountList) {
        mFavoritesCountList = favoritesCountList;
    }

}
