package com.huawei.hms.videoeditor.ui.common.view.banner.core;

/**
 * Fills one banner page's views with its data.
 */
public interface IBindAdapter {
    void onBind(HiBannerAdapter.HiBannerViewHolder viewHolder, HiBannerMo mo, int position);
}
