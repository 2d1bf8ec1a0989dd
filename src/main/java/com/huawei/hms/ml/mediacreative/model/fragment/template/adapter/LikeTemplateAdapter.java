/*
 * Binds liked template entries into grid cells whose width is fixed by the span count and whose
 * image height follows each entry's aspect ratio. The constructor derives one cell width from the
 * screen width. For each item, convert calls calculateMaxHeight, which turns the "W*H" ratio into
 * a pixel height, sizes the image view and loads the rounded preview with Glide. convert then
 * fills the duration, segment and download texts, builds a TalkBack description and installs a
 * click handler that reports to the optional OnItemClickListener. The image height lives in a
 * field that each bind overwrites.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.template.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RCommandAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.comment.RViewHolder;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.template.network.user.response.UserMaterialsCutContent;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

/**
 * 收藏适配器单元Item显示
 */
public class LikeTemplateAdapter extends RCommandAdapter<UserMaterialsCutContent> {

    private static final String TAG = "LikeTemplateAdapter";

    /**
     * Optional; while it is null, clicks on items do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Remains 0 when spanCount is 0, and every image height computed from it is then 0 as well.
     */
    private int mLikeImageViewMaxWidth = 0;

    /**
     * Rewritten whenever a ratio parses; an item with an empty ratio keeps the height left by the
     * previous bind, which is 0 before any.
     */
    private int mImageViewMaxHeight = 0;

    public LikeTemplateAdapter(Context context, int spanCount, List<UserMaterialsCutContent> data) {
        super(context, data, R.layout.adapter_like_template_item);
        // The guard avoids division by zero. For example, a 1080px screen at density 3 with
        // spanCount 2 gives (1080 - 96 - 24*2) / 2 = 468px.
        if (spanCount != 0) {
            //单个Item最大宽度
            mLikeImageViewMaxWidth = (ScreenBuilderUtil.getScreenRealWidth(mContext) - SizeUtils.dp2Px(mContext, 32) - SizeUtils.dp2Px(mContext, 8) * spanCount) / spanCount;
        }
    }

    private void calculateMaxHeight(UserMaterialsCutContent config, ConstraintLayout conOuterLayout, ImageView mImageView) {
        try {
            //根据UI比例设置，判断最大高度值
            String aspectRatio = config.getAspectRatio();
            if (!TextUtils.isEmpty(aspectRatio)) {
                // The asterisk is escaped because split takes a regex; "9*16" yields ["9", "16"].
                String[] wh = aspectRatio.split("\\*");
                if (wh.length != 2) {
                    SmartLog.e(TAG, "aspectRatio value Illegal");
                } else {
                    String width = wh[0];
                    String height = wh[1];
                    int videoWidth = Integer.parseInt(width.trim());
                    int videoHeight = Integer.parseInt(height.trim());
                    // The multiplication happens before the integer division, so width 468 with
                    // "9*16" gives 468*16/9 = 832px.
                    mImageViewMaxHeight = mLikeImageViewMaxWidth * videoHeight / videoWidth;
                    SmartLog.d(TAG, "width:" + videoWidth + "<=>" + mLikeImageViewMaxWidth);
                    SmartLog.d(TAG, "height:" + videoHeight + "<=>" + mImageViewMaxHeight);
                }
            }
        } catch (RuntimeException e) {
            // Reached on a non-numeric part (NumberFormatException) or a zero width
            // (ArithmeticException); the image then falls back to a square cell.
            mImageViewMaxHeight = mLikeImageViewMaxWidth;
            SmartLog.e(TAG, "size is Invalid params");
        }

        //设置外部布局容器
        ViewGroup.LayoutParams conOuterLayoutParams = conOuterLayout.getLayoutParams();
        // The outer container's existing params are set again unchanged, which makes the view
        // request a new layout.
        conOuterLayout.setLayoutParams(conOuterLayoutParams);
        // The image fills the parent's width, is pinned to its top, start and end, and takes the
        // computed height.
        ConstraintLayout.LayoutParams imagLayoutParams = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mImageViewMaxHeight);
        imagLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        imagLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        imagLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        mImageView.setLayoutParams(imagLayoutParams);

        //设置图片圆角值显示
        Glide.with(mContext)
                .load(config.getPreviewImageUrl())
                .override(mLikeImageViewMaxWidth, mImageViewMaxHeight)
                .apply(new RequestOptions()
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(),
                        new RoundedCorners(SizeUtils.dp2Px(mContext, 8)))))
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(new RequestListener<Drawable>() {
                    // Returning false lets Glide put the error drawable into the view itself.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    // Returning false lets Glide set the loaded drawable on the view as usual.
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(mImageView);
    }

    private void handleItemClick(int position, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    @Override
    public void convert(RViewHolder holder, UserMaterialsCutContent contentItem, int position, int viewType) {
        ConstraintLayout conOuterLayout = holder.getView(R.id.content_layout);
        ImageView mImageView = holder.getView(R.id.imageView);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_use_info = holder.getView(R.id.tv_use_info);
        TextView tv_use = holder.getView(R.id.tv_use);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        TextView tv_part = holder.getView(R.id.tv_part);
        UserMaterialsCutContent item = mList.get(position);
        //根据UI比例和图片宽度，动态计算高度值
        calculateMaxHeight(item, conOuterLayout, mImageView);
        //设置文字信息
        tv_name.setText(item.getContentName());
        // setCompoundDrawables uses the drawable's own bounds, so each icon must be given its 12dp
        // size first or it would not show.
        Drawable drawable0 = mContext.getDrawable(R.drawable.icon_moban_time);
        drawable0.setBounds(0, 0, SizeUtils.dp2Px(mContext, 12), SizeUtils.dp2Px(mContext, 12));
        tv_use_info.setCompoundDrawables(drawable0,null,null,null);
        // Duration is treated as seconds and turned into milliseconds as a long, so 15 becomes
        // 15000L without int overflow.
        tv_use_info.setText(" " + TimeUtils.makeTimeString(mContext, item.getDuration() * 1000L));
        Drawable drawable = mContext.getDrawable(R.drawable.icon_moban_part);
        drawable.setBounds(0, 0, SizeUtils.dp2Px(mContext, 12), SizeUtils.dp2Px(mContext, 12));
        tv_part.setCompoundDrawables(drawable,null,null,null);
        tv_part.setText(" " + item.getSegments());

        Drawable drawable1 = mContext.getDrawable(R.drawable.icon_moban_number);
        drawable1.setBounds(0, 0, SizeUtils.dp2Px(mContext, 12), SizeUtils.dp2Px(mContext, 12));
        tv_use.setCompoundDrawables(drawable1,null,null,null);
        tv_desc.setText(item.getDescription());
        // The formatted count is reused in the TalkBack text below so both read the same value.
        String nums = NumUtils.parseNumToCN(String.valueOf(item.getDownloadCount()));
        tv_use.setText(" " + nums);
        // The plural forms use the duration cast to int as their quantity, so a fractional
        // duration picks its form from the truncated value.
        holder.itemView.setContentDescription(item.getContentName() + ","
                        + ResUtils.getResources().getString(R.string.total)
                        + ResUtils.getResources().getQuantityString(R.plurals.seconds_talkback,
                        (int) item.getDuration(), (int) item.getDuration())
                        + "\uFF0C"
                        + mContext.getResources().getQuantityString(R.plurals.num_segments_talkback,
                        item.getSegments(), item.getSegments())
                        + ","
                        + mContext.getResources().getQuantityString(R.plurals.total_use,
                        (int) item.getDownloadCount(), nums));
        // Each bind sets a new listener, which replaces the one left from the view's previous
        // item.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> handleItemClick(viewType, v)));
    }

    /**
     * 设置Item条目点击监听
     * @param listener 回调事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null stops the callbacks.
        this.mOnItemClickListener = listener;
    }

    /**
     * The listener interface for receiving onItemClick events.
     */
    public interface OnItemClickListener {
        /**
         * On item click.
         *
         * @param position 当前索引
         */
        void onItemClick(int position);
    }
}
