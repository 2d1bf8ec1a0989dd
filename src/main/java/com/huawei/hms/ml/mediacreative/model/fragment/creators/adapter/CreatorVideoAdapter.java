/*
 * Binds creator-uploaded material items to preview cards. Each bind sizes the preview cell from
 * the item's width*height aspect ratio, loads the preview through Glide with a center crop and
 * rounded corners, and fills in the download count and price. It then switches which badges are
 * visible according to the item's review state. The cell width is computed from the screen width
 * in the constructor and can be recomputed with refreshItemWidth, while the height is recomputed
 * on every bind into a shared field. Taps on the whole card and on the operate icon go to two
 * optional listeners, which read the position from a tag set during the bind.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.creators.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Map;

public class CreatorVideoAdapter extends RCommandAdapter<UserMaterialsCutContent> {
    private static final String TAG = "CreatorVideoAdapter";
    private final List<UserMaterialsCutContent> mVideoList;
    /**
     * Maps an item's strategy tag to its pricing strategy; when an item's tag has no entry, a
     * listed item shows no price.
     */
    private final Map<String, StrategyInfo> mStringStrategyInfoMap;
    /**
     * When true, each card shows the item's duration in the play_num view; when false, that view
     * is GONE and takes no space.
     */
    private final boolean isVideo;
    /**
     * Shared across bind calls. An item with an empty or malformed aspectRatio gets a square
     * cell.
     */
    private int mImageViewMaxHeight = 0;
    /**
     * Target width in pixels of one preview cell, half of the screen width after subtracting a
     * margin. It is also the square fallback height and the Glide override width.
     */
    private int mVideoImageViewMaxWidth;
    /**
     * Optional; taps on the operate icon do nothing while this is null.
     */
    private OnClickListener mOnClickListener;
    /**
     * Optional; taps on the card do nothing while this is null.
     */
    private OnItemClickListener mOnItemClickListener;

    public CreatorVideoAdapter(Context context, List<UserMaterialsCutContent> videoList, Map<String, StrategyInfo> materialInfoStrategies, boolean isVideo) {
        super(context, videoList, R.layout.adapter_creator_video_item);
        mVideoList = videoList;
        this.mStringStrategyInfoMap = materialInfoStrategies;
        this.isVideo = isVideo;
        int screenWidth = ScreenBuilderUtil.getScreenWidth(mContext);
        // Example: a 1080px-wide screen at density 3 turns 40dp into 120px, so the width is (1080
        // - 120) / 2 = 480px.
        mVideoImageViewMaxWidth = (screenWidth - SizeUtils.dp2Px(mContext, 40F)) / 2;
    }

    /**
     * Computes the cell height from the item's aspectRatio, applies it to the preview view and
     * starts the image load. The Glide override size uses the height computed here, so the layout
     * step has to come before the load.
     */
    private void calculateMaxHeight(UserMaterialsCutContent userMaterialsCutContent, ConstraintLayout constraintLayout, ImageFilterView iconTemplate) {
        try {
            // Resets to a square cell first so that a height left over from a previously bound
            // item never carries over.
            mImageViewMaxHeight = mVideoImageViewMaxWidth;
            if (!TextUtils.isEmpty(userMaterialsCutContent.getAspectRatio())) {
                // The ratio is written as width*height; the asterisk is escaped because split
                // takes a regular expression.
                String[] wAndH = userMaterialsCutContent.getAspectRatio().split("\\*");
                if (wAndH.length != 2) {
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                } else {
                    String weight = wAndH[0];
                    String height = wAndH[1];
                    // A non-numeric part throws NumberFormatException and a zero width throws
                    // ArithmeticException in the division below; both are caught and give a square
                    // cell.
                    int width = Integer.parseInt(weight.trim());
                    int widthHeight = Integer.parseInt(height.trim());
                    // Multiplies before dividing so integer division truncates only once. With
                    // width 480 and ratio 9*16 the height is 480 * 16 / 9 = 853px.
                    mImageViewMaxHeight = mVideoImageViewMaxWidth * widthHeight / width;
                    SmartLog.i(TAG, "width:" + width + "<=>" + mVideoImageViewMaxWidth);
                    SmartLog.i(TAG, "height:" + widthHeight + "<=>" + mImageViewMaxHeight);
                }
            }
        } catch (RuntimeException e) {
            mImageViewMaxHeight = mVideoImageViewMaxWidth;
            SmartLog.e(TAG, "size is Invalid params");
        }

        constraintLayout.setLayoutParams(constraintLayout.getLayoutParams());
        // The preview fills the parent's width at the computed height and is pinned to the
        // parent's start, end and top edges. A new params object replaces whatever the recycled
        // view held before.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, mImageViewMaxHeight);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconTemplate.setLayoutParams(layoutParams);
        // Glide resizes to the cell size, then center-crops and rounds the corners by 8dp in that
        // order. The placeholder shows while loading, the error drawable shows if the load fails,
        // and all cache variants are kept on disk.
        Glide.with(mContext)
                .load(userMaterialsCutContent.getPreviewImageUrl())
                .override(mVideoImageViewMaxWidth, mImageViewMaxHeight)
                .apply(new RequestOptions().transform(new MultiTransformation<>(
                        new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2Px(mContext, 8))
                )))
                .placeholder(R.drawable.bg_pager_placeholder)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iconTemplate);
    }

    @Override
    public void convert(RViewHolder holder, UserMaterialsCutContent video, int position, int selectedPos) {
        ConstraintLayout constraintLayout = holder.getView(R.id.content_layout);
        ImageFilterView imageView = holder.getView(R.id.imageView);
        HwTextView creatorName = holder.getView(R.id.creator_name);
        HwTextView creatorLike = holder.getView(R.id.creator_like);
        HwTextView creatorUseNum = holder.getView(R.id.creator_use_num);
        HwTextView creatorStatus = holder.getView(R.id.creator_status);
        TextView playNum = holder.getView(R.id.play_num);
        HwTextView creatorPrice = holder.getView(R.id.creator_price);
        ImageView operate = holder.getView(R.id.img_list_operate);

        calculateMaxHeight(video, constraintLayout, imageView);

        creatorName.setText(video.getContentName());
        // The tag carries selectedPos to both click listeners, which read it when the tap happens.
        // A rebound view therefore reports the latest value, and the position argument itself is
        // never handed to the listeners.
        creatorName.setTag(selectedPos);

        String creatorUseNumText = NumUtils.parseNumToCN(String.valueOf(video.getDownloadCount()));
        String creatorLikeNumText = NumUtils.parseNumToCN(video.getLikeCount());

        Drawable creatorDownloadDrawable = mContext.getDrawable(R.drawable.icon_creator_download);
        // setCompoundDrawables draws using the drawable's own bounds, so each icon is sized to
        // 12dp square before it is attached.
        creatorDownloadDrawable.setBounds(0, 0,  SizeUtils.dp2Px(mContext, 12F),SizeUtils.dp2Px(mContext, 12F));
        creatorUseNum.setText(creatorUseNumText);
        creatorUseNum.setCompoundDrawables(creatorDownloadDrawable, null, null, null);

        Drawable creatorLikeDrawable = mContext.getDrawable(R.drawable.creators_like);
        creatorLikeDrawable.setBounds(0,0, SizeUtils.dp2Px(mContext, 12F), SizeUtils.dp2Px(mContext, 12F));
        creatorLike.setText(creatorLikeNumText);
        creatorLike.setCompoundDrawables(creatorLikeDrawable, null, null, null);

        Drawable creatorPriceDrawable = mContext.getDrawable(R.drawable.creator_price);
        creatorPriceDrawable.setBounds(0,0,SizeUtils.dp2Px(mContext, 12F),SizeUtils.dp2Px(mContext, 12F));
        creatorPrice.setCompoundDrawables(creatorPriceDrawable, null, null, null);

        // Looked up for every item but used only in the listed branch, where a null result hides
        // the price.
        StrategyInfo strategyInfo = mStringStrategyInfoMap.get(video.getStrategyTag());

        if (isVideo) {
            // The long literal keeps the scaled duration in long arithmetic before it is
            // formatted.
            String timeString = TimeUtils.makeTimeString(mContext, video.getDuration() * 1000L);
            playNum.setText(timeString);
            playNum.setVisibility(View.VISIBLE);
        } else {
            playNum.setVisibility(View.GONE);
        }

        // Both icons start hidden, and only the listed branch makes them visible again.
        creatorDownloadDrawable.setVisible(false, true);
        creatorLikeDrawable.setVisible(false, true);
        SmartLog.i(TAG, "video.getContentName() value is : " + video.getContentName());
        SmartLog.i(TAG, "video.getState() value is : " + video.getState());
        // States 0, 1, 2 and 4 are non-listed and show a status text instead of the counts and
        // price. State 3 and any other value fall to default and render as listed.
        switch (video.getState()) {
            case 0:
                // 配置审核中

                creatorUseNum.setVisibility(View.GONE);
                creatorLike.setVisibility(View.GONE);
                creatorPrice.setVisibility(View.GONE);

                creatorStatus.setVisibility(View.VISIBLE);
                // Within state 0, uploadStatus 5 shows the parse-failed text; every other upload
                // status shows the same pending text as state 1.
                if (video.getUploadStatus() == 5) {
                    creatorStatus.setText(R.string.state_parse_failed);
                } else {
                    creatorStatus.setText(R.string.state_un_review);
                }
                break;
            case 1:
                // 待审核
                creatorStatus.setVisibility(View.VISIBLE);
                creatorStatus.setText(R.string.state_un_review);
                creatorUseNum.setVisibility(View.GONE);
                creatorLike.setVisibility(View.GONE);
                creatorPrice.setVisibility(View.GONE);
                break;
            case 2:
                // 审核未通过
                creatorStatus.setVisibility(View.VISIBLE);
                creatorStatus.setText(R.string.state_review_failed);
                creatorUseNum.setVisibility(View.GONE);
                creatorLike.setVisibility(View.GONE);
                creatorPrice.setVisibility(View.GONE);
                break;
            case 4:
                // 已下架
                creatorUseNum.setVisibility(View.GONE);
                creatorLike.setVisibility(View.GONE);
                creatorPrice.setVisibility(View.GONE);
                creatorStatus.setVisibility(View.VISIBLE);
                creatorStatus.setText(R.string.state_unload);
                break;
            default:
                // 已上架
                creatorDownloadDrawable.setVisible(true, true);
                creatorLikeDrawable.setVisible(true, true);

                creatorStatus.setVisibility(View.GONE);
                creatorUseNum.setVisibility(View.VISIBLE);
                creatorLike.setVisibility(View.GONE);
                // The price appears only when the map held a strategy for this item's tag.
                if (null != strategyInfo) {
                    creatorPrice.setVisibility(View.VISIBLE);
                    creatorPrice.setText(strategyInfo.getPrice());
                } else {
                    creatorPrice.setVisibility(View.GONE);
                }
                break;
        }
        // The card tap reports only the tagged position; the operate tap below also passes the
        // tapped view and the item bound here.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick((Integer) creatorName.getTag());
            }
        }));

        operate.setOnClickListener(new OnClickRepeatedListener(view -> {
            if (null != mOnClickListener) {
                mOnClickListener.onClickListener((Integer) creatorName.getTag(), view, video);
            }
        }));
    }

    /**
     * Recomputes the cell width with a 60dp margin. Only cells bound after this call use it, since
     * the width is read during each bind.
     */
    public void refreshItemWidth() {
        int screenWidth = ScreenBuilderUtil.getScreenWidth(mContext);
        mVideoImageViewMaxWidth = (screenWidth - SizeUtils.dp2Px(mContext, 60F)) / 2;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives taps on the operate icon with the tagged position, the tapped view and the item
     * bound to that card.
     */
    public interface OnClickListener {
        /**
         * 点击回调
         *
         * @param position 位置
         * @param view     view
         * @param video    实体
         */
        void onClickListener(int position, View view, UserMaterialsCutContent video);
    }

    /**
     * Receives taps anywhere on the card with the position stored in the name view's tag.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
