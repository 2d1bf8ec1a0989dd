/*
 * Binds one template card in a grid of template items. For items of type 1, convert reads the
 * MaterialsCutContent, sizes the preview from its "W*H" aspect-ratio text against the column
 * width, loads the image through Glide, and fills in the name, duration, segment count, use count
 * and accessibility text. refreshWidthAndHeight must run before convert; until then the column
 * width is 0 and every preview is laid out with zero width. Image-load results and clicks are
 * reported to the OnItemClickListener, which can be replaced after construction.
 */
package com.huawei.hms.videoeditor.ui.template.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.sdk.materials.network.response.MaterialsCutContent;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.ItemViewDelegate;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.template.bean.TemplatePageData;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

public class TemplateItemView implements ItemViewDelegate<TemplateDelegate> {

    private static final String TAG = "TemplateItemView";

    private final Context mContextTemplate;

    private final int mSpanCount;

    /**
     * When true, previews skip both Glide's memory cache and its disk cache, so each bind fetches
     * the image again.
     */
    private final boolean isLocalColumn;

    /**
     * Column width in pixels, computed by refreshWidthAndHeight. It is used as the image width and
     * as the base for the image height.
     */
    private int mImageViewTemplateMaxWidth;

    private OnItemClickListener mOnItemTemplateClickListener;

    public TemplateItemView(Context context, int spanCount, boolean mIsLocalColumnIn, OnItemClickListener onItemTemplateClickListener) {
        this.mContextTemplate = context;
        this.mSpanCount = spanCount;
        this.isLocalColumn = mIsLocalColumnIn;
        this.mOnItemTemplateClickListener = onItemTemplateClickListener;
    }

    @Override
    public boolean isForViewType(TemplateDelegate item, int position) {
        // Only items whose type is 1 are bound by this delegate.
        return item.getItemType() == 1;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.adapter_moduld_pager_item;
    }

    @Override
    public void convert(RViewHolder holder, TemplateDelegate item, int itemViewType, int position) {
        // For an item that is not a TemplatePageData, or that has null content, nothing is bound
        // and the holder keeps the views from its previous use.
        if (!(item instanceof TemplatePageData)) {
            return;
        }
        TemplatePageData data = (TemplatePageData) item;
        MaterialsCutContent materialsCutContent = data.getData();
        if (materialsCutContent == null) {
            return;
        }

        ConstraintLayout constraintLayout = holder.getView(R.id.content_layout);
        ImageView imageView = holder.getView(R.id.imageView);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvEditor = holder.getView(R.id.tv_use_info);
        TextView tvRate = holder.getView(R.id.tv_use);
        TextView tvTemplateTitle = holder.getView(R.id.tv_desc);
        TextView tvPartTimes = holder.getView(R.id.tv_part);

        int height;

        // The image height follows from the aspect ratio. For "1080*1920" at width 300, height =
        // 300*1920/1080 = 533 (integer division). An empty ratio, or one without exactly two
        // parts, gives height 0. A non-numeric part, or a width of 0 (ArithmeticException), falls
        // back to a square of width by width.
        try {
            if (!TextUtils.isEmpty(materialsCutContent.getAspectRatio())) {
                // The asterisk is escaped because split takes a regular expression.
                String[] s = materialsCutContent.getAspectRatio().split("\\*");
                if (s.length == 2) {
                    String widthStr = s[0];
                    String heightStr = s[1];

                    // 解析宽度和高度
                    int width = Integer.parseInt(widthStr.trim());
                    int ratioHeight = Integer.parseInt(heightStr.trim());
                    height = mImageViewTemplateMaxWidth * ratioHeight / width;
                    SmartLog.i(TAG, "width:" + width + "<=>" + mImageViewTemplateMaxWidth);
                    SmartLog.i(TAG, "height:" + ratioHeight + "<=>" + height);
                } else {
                    height = 0;
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                }
            } else {
                height = 0;
            }
        } catch (RuntimeException e) {
            height = mImageViewTemplateMaxWidth;
            SmartLog.e(TAG, "size is Invalid params");
        }

        constraintLayout.setLayoutParams(constraintLayout.getLayoutParams());

        // The image is pinned to the parent's top and centred horizontally by constraining both
        // its start and its end to the parent.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(mImageViewTemplateMaxWidth, height);
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

        imageView.setLayoutParams(layoutParams);
        // override makes Glide decode at the cell's exact size. The two transforms then run in
        // order: center crop fills that size, and then the corners are rounded with an 8dp radius.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(mContextTemplate)
                .load(materialsCutContent.getPreviewImageUrl())
                .override(mImageViewTemplateMaxWidth, height)
                .apply(new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2Px(mContextTemplate, 8.0F)))));

        RequestBuilder imageRequest = (RequestBuilder) requestBuilder.placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .skipMemoryCache(isLocalColumn)
                .diskCacheStrategy(isLocalColumn ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL);
        // The callbacks read the listener field when they fire, so a listener set later through
        // setOnItemClickListener still gets results for loads already in flight.
        imageRequest.addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                        boolean isFirstResource) {
                        SmartLog.i(TAG, "onLoadFailed start");
                        if (mOnItemTemplateClickListener != null) {
                            mOnItemTemplateClickListener.onLoadFailed(materialsCutContent);
                        }
                        // Returning false lets Glide go on and show the error drawable.
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                        com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        SmartLog.i(TAG, "onResourceReady start");
                        if (mOnItemTemplateClickListener != null) {
                            mOnItemTemplateClickListener.onRemoveFirstScreen(materialsCutContent);
                        }
                        // Returning false lets Glide put the loaded drawable into imageView
                        // itself.
                        return false;
                    }
                });
        imageRequest.into(imageView);

        // set name
        String contentName = materialsCutContent.getContentName();
        tvName.setText(contentName);
        // set duration
        Drawable iconDuration = mContextTemplate.getDrawable(R.drawable.icon_moban_time);
        // setCompoundDrawables draws using the drawable's own bounds, so each icon is sized to
        // 12dp square here first.
        iconDuration.setBounds(0, 0, SizeUtils.dp2Px(mContextTemplate, 12.0F), SizeUtils.dp2Px(mContextTemplate, 12.0F));
        tvEditor.setCompoundDrawables(iconDuration, null, null, null);
        // The duration is multiplied by 1000 before formatting; the accessibility text below uses
        // the same value unscaled as a count of seconds.
        tvEditor.setText(" " + TimeUtils.makeTimeString(mContextTemplate, materialsCutContent.getDuration() * 1000L));
        // set part times
        if (materialsCutContent.getSegments() > 0) {
            tvPartTimes.setVisibility(View.VISIBLE);
        } else {
            tvPartTimes.setVisibility(View.GONE);
        }
        Drawable iconPart = mContextTemplate.getDrawable(R.drawable.icon_moban_part);
        iconPart.setBounds(0, 0, SizeUtils.dp2Px(mContextTemplate, 12.0F), SizeUtils.dp2Px(mContextTemplate, 12.0F));
        tvPartTimes.setCompoundDrawables(iconPart, null, null, null);
        tvPartTimes.setText(" " + materialsCutContent.getSegments());

        Drawable iconUse = mContextTemplate.getDrawable(R.drawable.icon_moban_number);
        iconUse.setBounds(0, 0, SizeUtils.dp2Px(mContextTemplate, 12.0F), SizeUtils.dp2Px(mContextTemplate, 12.0F));
        tvRate.setCompoundDrawables(iconUse, null, null, null);

        String desc = materialsCutContent.getDescription();
        tvTemplateTitle.setText(desc);
        String countNumber = String.valueOf(materialsCutContent.getDownloadCount());
        // The formatted count is shown in tvRate and also used as the argument of the
        // accessibility plural.
        String rate = NumUtils.parseNumToCN(countNumber);
        tvRate.setText(" " + rate);
        // The spoken description joins the name, the total label, a seconds plural, a segments
        // plural and a uses plural. Each plural form is chosen by the raw number cast to int.
        holder.itemView.setContentDescription(
            materialsCutContent.getContentName() + "," + ResUtils.getResources().getString(R.string.total)
                + ResUtils.getResources()
                .getQuantityString(R.plurals.seconds_talkback, (int) materialsCutContent.getDuration(),
                    (int) materialsCutContent.getDuration())
                + "," + mContextTemplate.getResources()
                .getQuantityString(R.plurals.num_segments_talkback, materialsCutContent.getSegments(), materialsCutContent.getSegments())
                + "," + mContextTemplate.getResources().getQuantityString(R.plurals.total_use,
                (int) materialsCutContent.getDownloadCount(), rate));

        // The position captured at bind time is what gets reported when the card is clicked.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            notifyItemClick(position, v);
        }));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemTemplateClickListener = onItemClickListener;
    }

    /**
     * Does nothing when no listener is set.
     */
    private void notifyItemClick(int childIndex, View v) {
        if (mOnItemTemplateClickListener != null) {
            mOnItemTemplateClickListener.onItemClick(childIndex);
        }
    }

    @Override
    public void refreshWidthAndHeight() {
        // Subtracts 32dp of margins from the screen width, then removes (span-1) gaps of 8 raw
        // pixels and divides by the span count, which must be positive. Example: a 1080px screen
        // at density 3 gives 1080-96 = 984, and with span 2 that is (984-8)/2 = 488.
        int width = ScreenBuilderUtil.getScreenWidth(mContextTemplate) - SizeUtils.dp2Px(mContextTemplate, 32.0F);
        mImageViewTemplateMaxWidth = (width - (mSpanCount - 1) * 8) / mSpanCount;
    }

    /**
     * onRemoveFirstScreen fires when a preview loads and onLoadFailed fires when it fails; both
     * receive that card's content.
     */
    public interface OnItemClickListener {
        /**
         * Called when an item is clicked.
         *
         * @param position indicates the subscript position of the item.
         */
        void onItemClick(int position);

        void onRemoveFirstScreen(MaterialsCutContent cutContent);

        void onLoadFailed(MaterialsCutContent cutContent);
    }
}
