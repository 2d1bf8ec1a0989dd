package com.huawei.hms.videoeditor.ui.common.view.banner.core;

/**
 * The banner's callbacks to its host.
 */
public interface IHiBanner {
    interface OnBannerClickListener {
        void onBannerClick(HiBannerAdapter.HiBannerViewHolder viewHolder, HiBannerMo mo, int position);
    }
}
