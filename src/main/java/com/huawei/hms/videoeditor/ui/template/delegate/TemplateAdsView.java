/*
 * Renders native ad items (item type 2) in a template grid. refreshWidthAndHeight derives the
 * column width from the screen width and span count, and stores a maximum ad height of twice that
 * width. convert clears the holder's content layout and inserts the view that AdsViewFactory
 * builds from the item's NativeAd at that height. If convert runs before refreshWidthAndHeight,
 * the height passed is 0.
 */
package com.huawei.hms.videoeditor.ui.template.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.ads.AdsViewFactory;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateAdsData;

/**
 * 模板模块 adapter 模板页广告位
 */
public class TemplateAdsView implements ItemViewDelegate<TemplateDelegate> {
    private int mSpanCount;

    private final Context mContext;

    private int mImageViewMaxHeight;

    public TemplateAdsView(Context context, int spanCount) {
        mContext = context;
        mSpanCount = spanCount;
    }

    @Override
    public void refreshWidthAndHeight() {
        // The screen width, less 32dp of padding and 8 px per gap, is split across the columns, so
        // spanCount must be positive. Example: at 1080 px wide with 32dp = 96 px and two columns,
        // the width is (1080 - 96 - 8) / 2 = 488, so the maximum height is 488 * 1440 / 720 = 976.
        int mImageWidth =
            (ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32) - (mSpanCount - 1) * 8)
                / mSpanCount;
        mImageViewMaxHeight = mImageWidth * 1440 / 720;
    }

    @Override
    public void convert(RViewHolder holder, TemplateDelegate delegate, int position, int screenType) {
        // Items that are not TemplateAdsData leave the holder's layout unchanged; one without a
        // NativeAd leaves it empty.
        if (!(delegate instanceof TemplateAdsData)) {
            return;
        }
        NativeAd allNativeAd = ((TemplateAdsData) delegate).getData();
        ViewGroup contentLayout = (FrameLayout) holder.getView(R.id.content_layout);
        // The layout is cleared before binding so a recycled holder never keeps an earlier item's
        // ad view next to the new one.
        contentLayout.removeAllViews();
        if (allNativeAd == null) {
            return;
        }
        View adView = AdsViewFactory.createTemplatePageAdView(allNativeAd, mContext,
                contentLayout, mImageViewMaxHeight);
        contentLayout.addView(adView);
    }

    @Override
    public boolean isForViewType(TemplateDelegate item, int position) {
        // 广告位类型
        return item.getItemType() == 2;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_moduld_pager_ads;
    }


}
