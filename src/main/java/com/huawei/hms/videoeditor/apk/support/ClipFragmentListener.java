/*
 * Adapts one ClipFragment to two callback interfaces. Each callback passes its arguments through
 * unchanged, with the fragment first, to a static ClipFragment method, so the same instance can
 * serve both a permission request and a banner.
 */
package com.huawei.hms.videoeditor.apk.support;

import com.huawei.hms.ml.mediacreative.model.fragment.main.ClipFragment;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerAdapter;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.HiBannerMo;
import com.huawei.hms.videoeditor.ui.common.view.banner.core.IHiBanner;
import com.huawei.videoeditor.cameraclippreview.minimovie.utils.permission.callback.RequestCallback;

import java.util.List;

/**
 * Forwards the add card's permission result and the banner clicks to ClipFragment.
 */
public final class ClipFragmentListener implements RequestCallback, IHiBanner.OnBannerClickListener {
    public final ClipFragment fragment;

    public ClipFragmentListener(ClipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean allGranted, List grantedList, List deniedList) {
        // The granted and denied lists arrive raw-typed and reach the fragment as they are;
        // allGranted is not checked here.
        ClipFragment.onAddCardPermissionResult(this.fragment, allGranted, grantedList, deniedList);
    }

    @Override
    public void onBannerClick(HiBannerAdapter.HiBannerViewHolder viewHolder, HiBannerMo mo, int position) {
        ClipFragment.onBannerClick(this.fragment, viewHolder, mo, position);
    }
}
