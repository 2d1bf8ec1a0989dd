/*
 * Renders AGD ad items (item type 3) as one image per grid cell. refreshWidthAndHeight stores the
 * column width. convert checks the response, takes the first AdInfo's creative, and uses the video
 * cover or else the first image. It scales that picture's height to the column width, sizes the
 * ImageFilterView to match and loads the picture with Glide. Clicking the cell passes that AdInfo
 * and the bind position to the current OnItemClickListener, if one is set.
 */
package com.huawei.hms.videoeditor.ui.template.delegate;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.ads.AdsManager;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdCreative;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.AdInfo;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.Image;
import com.huawei.hms.videoeditor.ui.ads.agd.bean.Video;
import com.huawei.hms.videoeditor.ui.ads.agd.net.AgdDetailResp;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.template.bean.TemplateAgdData;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

/**
 * 模板模块 adapter 模板页APPCG广告位
 */
public class TemplateAgdView implements ItemViewDelegate<TemplateDelegate> {
    private int mSpanCount;

    private int mImageViewMaxWidth;

    private final Context mContext;

    private OnItemClickListener mOnItemClickListener;

    public TemplateAgdView(Context context, int spanCount, OnItemClickListener mOnItemClickListener) {
        mContext = context;
        mSpanCount = spanCount;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The listener is read at click time, so one set later through setOnItemClickListener still
     * applies; with no listener the click does nothing.
     */
    private void handleItemClick(AdInfo item, int position, View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(item, position);
        }
    }

    @Override
    public void refreshWidthAndHeight() {
        mImageViewMaxWidth =
            (ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 32) - (mSpanCount - 1) * 8)
                / mSpanCount;
    }

    @Override
    public void convert(RViewHolder holder, TemplateDelegate delegate, int index, int position) {
        if (!(delegate instanceof TemplateAgdData)) {
            return;
        }
        AgdDetailResp agdDetailResp = ((TemplateAgdData) delegate).getData();

        // agdDetailResp数据有效性校验
        if (!AdsManager.validityCheckAgd(agdDetailResp, 1)) {
            return;
        }

        ImageFilterView imageView = (ImageFilterView) holder.getView(R.id.image_view);
        // Only the first ad in the response is shown.
        AdInfo adInfo = agdDetailResp.getAdInfos().get(0);
        AdCreative creative = adInfo.getMaterial().getCreative();

        int imageMaxHeight;
        String imageUrl;
        int width;
        int height;
        if (creative.isVideo()) {
            Video video = creative.getVideo();
            imageUrl = video.getCoverUrl();
            width = video.getCoverWidth();
            height = video.getCoverHeight();
        } else {
            List<Image> images = creative.getImages();
            Image image = images.get(0);
            imageUrl = image.getImgUrl();
            width = image.getWidth();
            height = image.getHeight();
        }

        // This keeps the source aspect ratio at column width, and multiplying before dividing
        // avoids losing precision to integer division. A source width of 0 would throw. Example: a
        // 720 x 1280 cover in a 488 px column gives 1280 * 488 / 720 = 868.
        imageMaxHeight = height * mImageViewMaxWidth / width;

        // The image gets a fixed size from the computed dimensions and is pinned to all four
        // parent edges, so it sits centred in the cell.
        ConstraintLayout.LayoutParams layoutParams =
            new ConstraintLayout.LayoutParams(mImageViewMaxWidth, imageMaxHeight);
        layoutParams.startToStart = ConstraintSet.PARENT_ID;
        layoutParams.endToEnd = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        imageView.setLayoutParams(layoutParams);

        // override decodes the picture at its displayed size, the same drawable serves as
        // placeholder and error image, and ALL caches both the source and the resized result on
        // disk.
        Glide.with(mContext).load(imageUrl).override(mImageViewMaxWidth, imageMaxHeight).centerCrop().placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        // The lambda captures this bind's adInfo and position; rebinding the holder replaces it.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> handleItemClick(adInfo, position, view)));
    }

    @Override
    public boolean isForViewType(TemplateDelegate item, int position) {
        // AGD广告位类型
        return item.getItemType() == 3;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_moduld_pager_agd;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AdInfo adInfo, int pos);
    }


}
