/*
 * Binds each of the user's template items into a grid cell whose width is half the screen minus a
 * margin and whose image height follows the item's own width*height aspect ratio string. For each
 * bound row, convert first sizes the image view and loads the preview image through
 * calculateMaxHeight. It then fills the name, download count, like count, description and price,
 * and chooses which labels show from the item's state code. The strategy map given at construction
 * decides by strategy tag whether a price appears. Both listeners live in fields and are read only
 * when a click happens.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.mediaeditor.playment.strategy.StrategyInfo;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;
import java.util.Map;

public class CreatorTemplateAdapter extends RCommandAdapter<UserMaterialsCutContent> {
    private static final String TAG = "CreatorTemplateAdapter";


    /**
     * One height is shared by all binds; an item with no ratio or a malformed one gets a square
     * image.
     */
    private int mImageViewMaxHeight = 0;

    /**
     * Cell width in pixels; for a 1080 px screen at density 3 the constructor gives (1080 - 120) /
     * 2 = 480. refreshItemWidth recomputes it with a 60 dp margin, affecting only later binds.
     */
    private int mImageViewMaxWidth;

    /**
     * Keyed by strategy tag; an item whose tag has no entry shows no price.
     */
    private final Map<String, StrategyInfo> mStringStrategyInfoMap;
    private OnClickListener mOnClickListener;
    private OnItemClickListener mOnItemClickListener;

    public CreatorTemplateAdapter(Context context, List<UserMaterialsCutContent> list,Map<String, StrategyInfo> stringStrategyInfoMap) {
        super(context, list, R.layout.adapter_creator_template_item);
        mStringStrategyInfoMap = stringStrategyInfoMap;
        mImageViewMaxWidth = ( ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext,40))/2;
    }

    /**
     * Sizes the image view from the item's ratio and starts the preview load; convert calls it
     * before any text is set. With width 480, "9*16" gives 480 * 16 / 9 = 853 after integer
     * truncation, and "1*1" keeps 480.
     */
    private void calculateMaxHeight(UserMaterialsCutContent mCutContent, ConstraintLayout itemLayout, ImageFilterView imageViews) {
        try {
            // Default to a square image unless a valid ratio is parsed below
            mImageViewMaxHeight = mImageViewMaxWidth;
            // A non-numeric part throws NumberFormatException and a zero width part throws
            // ArithmeticException; both are caught below as RuntimeExceptions.
            if (!TextUtils.isEmpty(mCutContent.getAspectRatio())) {
                String[] value = mCutContent.getAspectRatio().split("\\*");
                if (value.length == 2) {
                    String widthStr = value[0];
                    String heightStr = value[1];
                    int windowWidth = Integer.parseInt(widthStr.trim());
                    int windowHeight = Integer.parseInt(heightStr.trim());
                    mImageViewMaxHeight = mImageViewMaxWidth * windowHeight / windowWidth;
                    SmartLog.i(TAG, "width:" + windowWidth + "<=>" + mImageViewMaxWidth);
                    SmartLog.i(TAG, "height:" + windowHeight + "<=>" + mImageViewMaxHeight);
                } else {
                    // The height keeps the square default set above.
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                }
            }
        } catch (RuntimeException exception) {
            // Fall back to a square image
            mImageViewMaxHeight = mImageViewMaxWidth;
            SmartLog.e(TAG, "size is Invalid params");
        }

        // Re-assigning the item's own layout params makes it request a new layout so the cell
        // remeasures around the new image height.
        itemLayout.setLayoutParams(itemLayout.getLayoutParams());
        // Built anew on each bind because a recycled holder keeps the height of its previous item.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                mImageViewMaxHeight);
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        imageViews.setLayoutParams(params);
        // The preview URL goes to Glide unchecked; a failed load shows the error drawable.
        // CenterCrop runs before the 8 dp RoundedCorners at exactly the cell size.
        Glide.with(mContext).load(mCutContent.getPreviewImageUrl())
                .override(mImageViewMaxWidth, mImageViewMaxHeight)
                .apply(new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2Px(mContext, 8)))))
                .placeholder(R.drawable.bg_pager_placeholder)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageViews);
    }

    /**
     * Position is stored as the name view's tag and read back by both click handlers, so clicks
     * report the position from the latest bind of this holder.
     */
    @Override
    public void convert(RViewHolder holder, UserMaterialsCutContent mCutContent, int dataPosition, int position) {
        ConstraintLayout item = holder.getView(R.id.content_layout);
        ImageFilterView imageViews = holder.getView(R.id.imageView);
        TextView nameText = holder.getView(R.id.creator_name);
        TextView likeText = holder.getView(R.id.creator_like);
        TextView useNumText = holder.getView(R.id.creator_use_num);
        TextView descriptText = holder.getView(R.id.creator_description);
        TextView statusText = holder.getView(R.id.creator_status);
        TextView playNum = holder.getView(R.id.play_num);
        HwTextView priceText = holder.getView(R.id.creator_price);
        ImageView  mclickMoreView = holder.getView(R.id.img_list_operate);

        calculateMaxHeight(mCutContent, item, imageViews);
        nameText.setText(mCutContent.getContentName());
        nameText.setTag(position);
        // Download count is an int here and is turned into a string before formatting; the like
        // count is formatted separately.
        String useNum = NumUtils.parseNumToCN(String.valueOf(mCutContent.getDownloadCount()));
        String like = NumUtils.parseNumToCN(mCutContent.getLikeCount());
        Drawable useNumDrawable = mContext.getDrawable(R.drawable.icon_moban_number);
        useNumDrawable.setBounds(0,
                0,
                SizeUtils.dp2Px(mContext,12),
                SizeUtils.dp2Px(mContext,12));
        useNumText.setText(useNum);
        useNumText.setCompoundDrawables(useNumDrawable, null, null, null);
        Drawable likeDrawable = mContext.getDrawable(R.drawable.creators_like);
        likeDrawable.setBounds(0,
                0,
                SizeUtils.dp2Px(mContext,12),
                SizeUtils.dp2Px(mContext,12));
        likeText.setText(like);
        likeText.setCompoundDrawables(likeDrawable, null, null, null);
        Drawable priceDrawable = mContext.getDrawable(R.drawable.creator_price);
        priceDrawable.setBounds(0,
                0,
                SizeUtils.dp2Px(mContext,12),
                SizeUtils.dp2Px(mContext,12));
        priceText.setCompoundDrawables(priceDrawable, null, null, null);
        StrategyInfo  tempStrategyInfo = mStringStrategyInfoMap.get(mCutContent.getStrategyTag());
        descriptText.setText(mCutContent.getDescription());
        playNum.setText(mCutContent.getDownloadCount()+"");
        playNum.setVisibility(View.GONE);
        // The use and like icons start hidden and only the default branch shows them again, so
        // states 0, 1, 2 and 4 keep them hidden.
        useNumDrawable.setVisible(false, true);
        likeDrawable.setVisible(false, true);
        priceDrawable.setVisible(false, true);

        SmartLog.i(TAG, "template.getContentName() value is : " + mCutContent.getContentName());
        SmartLog.i(TAG, "template.getState() value is : " + mCutContent.getState());
        // Java matches the numbered cases even though default is written first; state 3, for
        // example, falls to default and shows the download count, the like text if enabled, and
        // the price when the map has the tag.
        switch (mCutContent.getState()) {
            default:
                useNumDrawable.setVisible(true, true);
                likeDrawable.setVisible(true, true);
                statusText.setVisibility(View.GONE);
                useNumText.setVisibility(View.VISIBLE);
                // Likes show only in the default state and only while the template like switch is
                // on; every numbered state hides them.
                likeText.setVisibility(CommentSwitchManager.getInstance().isTemplateLikeEnable()?View.VISIBLE : View.GONE);
                if (null != tempStrategyInfo) {
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(tempStrategyInfo.getPrice());
                } else {
                    priceText.setVisibility(View.GONE);
                }
                break;
            case 1:
                statusText.setVisibility(View.VISIBLE);
                useNumText.setVisibility(View.GONE);
                likeText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                statusText.setText(R.string.state_un_review);
                break;
            case 2:
                statusText.setVisibility(View.VISIBLE);
                useNumText.setVisibility(View.GONE);
                likeText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                statusText.setText(R.string.state_review_failed);
                break;
            case 4:
                useNumText.setVisibility(View.GONE);
                likeText.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
                statusText.setText(R.string.state_unload);
                break;
            // State 0 with upload status 5 reads as a parse failure; any other upload status shows
            // the not-reviewed text also used by state 1.
            case 0:
                useNumText.setVisibility(View.GONE);
                likeText.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.GONE);
                if (mCutContent.getUploadStatus() == 5) {
                    statusText.setText(R.string.state_parse_failed);
                } else {
                    statusText.setText(R.string.state_un_review);
                }
                break;
        }
        // The handler reads the tag at click time instead of capturing position, so a rebound view
        // reports its current position.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick((Integer) nameText.getTag());
            }
        }));

        // Operate button click
        mclickMoreView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClickListener((Integer) nameText.getTag(),v,mCutContent);
            }
        }));
    }

    /**
     * Refresh the cell width
     */
    public void refreshItemWidth(){
        // Uses a 60 dp margin where the constructor uses 40 dp; cells already bound keep their old
        // size until bound again.
        mImageViewMaxWidth = (ScreenBuilderUtil.getScreenWidth(mContext) - SizeUtils.dp2Px(mContext, 60)) / 2;
    }

    /**
     * Receives operate-button taps with the position, the tapped view and the item.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Fired from the operate button with the tapped view and the bound item, so a caller does not
     * need to look the item up by position.
     */
    public interface OnClickListener {
        void onClickListener(int position, View view, UserMaterialsCutContent mCutContent);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
