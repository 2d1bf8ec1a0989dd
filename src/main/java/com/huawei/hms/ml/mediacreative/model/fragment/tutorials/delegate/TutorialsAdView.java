/*
 * Renders native-ad rows in a grid of tutorials. refreshWidthAndHeight sizes the ad from the
 * screen width and span count, isForViewType claims items of type 2, and convert fills the row's
 * container with a template ad view. The computed height is kept in a field, so
 * refreshWidthAndHeight must run before convert, or the ad view gets a height of 0.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.tutorials.delegate;

import android.content.Context;
import android.widget.FrameLayout;

import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.fragment.tutorials.bean.TutorialsAdData;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.ads.AdsViewFactory;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;

public class TutorialsAdView implements ItemViewDelegate<TutorialsDelegate> {
    private final Context mContext;
    private final int mSpanCount;

    /**
     * Ad view height in pixels, set only by refreshWidthAndHeight and read by convert.
     */
    private int mImageViewMaxHeight;

    public TutorialsAdView(Context mContext, int mSpanCount) {
        this.mContext = mContext;
        this.mSpanCount = mSpanCount;
    }

    @Override
    public void refreshWidthAndHeight() {
        int screenWidth = ScreenBuilderUtil.getScreenWidth(mContext);
        // Column width is the screen width less 32dp padding and 8px per gap; spanCount must be
        // positive. E.g. 1080px, 32dp=96px, 2 spans: (1080-96-8)/2 = 488.
        int maxWidth = (screenWidth - SizeUtils.dp2Px(mContext, 32) -
                8 * (mSpanCount - 1)) / mSpanCount;
        // Ad height keeps a 160:280 width-to-height ratio: 280*488/160 = 854.
        mImageViewMaxHeight = 280 * maxWidth / 160;
    }

    @Override
    public void convert(RViewHolder holder, TutorialsDelegate data, int position, int layoutPosition) {
        // Items of any other type are skipped, leaving the holder untouched.
        if (!(data instanceof TutorialsAdData)) {
            return;
        }
        NativeAd ad = ((TutorialsAdData)data).getData();
        FrameLayout layoutAd = holder.getView(R.id.content_layout);
        // Clearing first stops a reused holder from keeping an earlier row's ad view beside the
        // new one.
        layoutAd.removeAllViews();
        // A row without an ad leaves the container empty.
        if (ad == null) {
            return;
        }
        layoutAd.addView(AdsViewFactory.createTemplatePageAdView(ad, mContext, layoutAd, mImageViewMaxHeight));
    }

    @Override
    public boolean isForViewType(TutorialsDelegate data, int position) {
        // Matches the type returned by TutorialsAdData; a null item would throw here.
        return data.getItemType()==2;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_moduld_pager_ads;
    }
}
