/*
 * Routes LiveData updates to one of two static FavoriteFragment handlers chosen by index. Index 0
 * passes the value as an ActionResp to onCollectActionResp; any other index passes it as a
 * FavoriteResp to onFavoriteResult.
 */
package com.huawei.hms.videoeditor.apk.support;

import androidx.lifecycle.Observer;

import com.huawei.hms.videoeditor.ui.template.comment.cloud.action.ActionResp;
import com.huawei.videoeditor.generate.studycenter.fragment.FavoriteFragment;
import com.huawei.videoeditor.generate.studycenter.network.favorite.FavoriteResp;

public final class FavoriteObserver implements Observer {
    /**
     * The runtime type of each value must match the handler chosen here, or the cast in onChanged
     * throws ClassCastException.
     */
    public final int index;
    public final FavoriteFragment fragment;

    public FavoriteObserver(FavoriteFragment favoriteFragment, int i) {
        this.index = i;
        this.fragment = favoriteFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.index) {
            case 0:
                FavoriteFragment.onCollectActionResp(this.fragment, (ActionResp) obj);
                return;
            default:
                FavoriteFragment.onFavoriteResult(this.fragment, (FavoriteResp) obj);
                return;
        }
    }
}
