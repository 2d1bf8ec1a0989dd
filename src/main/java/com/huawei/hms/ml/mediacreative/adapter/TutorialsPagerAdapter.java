/*
 * Binds a list of Tutorials to pager cards, each showing a cover image, title, duration, visit
 * count and description. The constructor sizes cards from the screen: half the width and half the
 * height left after 40dp. onBindViewHolder derives each image's height from the second picture's
 * "w*h" aspect ratio and compares that height with the height bound to choose a Glide request. It
 * then fills the texts and wires a click that reaches the registered OnItemClickListener with the
 * bound position. Both size fields can be replaced through setters.
 */
package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.huawei.hms.ml.mediacreative.network.response.Tutorials;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.ScreenBuilderUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.util.List;

public class TutorialsPagerAdapter extends RecyclerView.Adapter<TutorialsPagerAdapter.ViewHolder> {
    private static final String TAG = "MouldPagerAdapter";

    private final Context mContext;
    private final List<Tutorials> mTutorials;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Card image width in pixels; it is also the fallback image height when no usable aspect ratio
     * exists, which gives a square image.
     */
    private int mImageViewMaxWidth;
    /**
     * Height bound compared in onBindViewHolder with each computed image height; it does not clamp
     * the height, it only chooses which Glide request runs.
     */
    private int maxHeight;

    public TutorialsPagerAdapter(Context context, List<Tutorials> tutorials) {
        this.mContext = context;
        this.mTutorials = tutorials;
        // Example: a 1080px wide screen at density 3 gives 40dp = 120px, so the card width is
        // (1080 - 120) / 2 = 480px.
        mImageViewMaxWidth =
            (ScreenBuilderUtil.getScreenWidth(context) - SizeUtils.dp2Px(context, 40)) / 2;
        maxHeight = (ScreenBuilderUtil.getScreenHeight(context) - SizeUtils.dp2Px(context, 40)) / 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mContentLayout;
        public ImageView mImageView;
        public TextView mNameView;
        public TextView mTvDuration;
        public TextView mUseView;
        public TextView mDescView;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mImageView = itemView.findViewById(R.id.imageView);
            mNameView = itemView.findViewById(R.id.tv_name);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
            mUseView = itemView.findViewById(R.id.tv_use);
            mDescView = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * The view argument is not used; only the position goes to the listener, and clicks are
     * dropped while no listener is set.
     */
    private void notifyItemClicked(int position, View itemView) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Tutorials tutorials = mTutorials.get(position);
        // Only the picture at index 1 of the tutorial supplies the cover; a null result is logged
        // and the default square size is kept.
        Picture picture = tutorials.getPicture(1);
        if (picture == null) {
            SmartLog.e(TAG, "picture is null");
        }
        // This local holds the image view height; it starts at the card width so the image is
        // square unless a valid aspect ratio is found.
        int maxWidth = mImageViewMaxWidth;
        if (picture != null) {
            try {
                if (!TextUtils.isEmpty(picture.getAspectRatio())) {
                    // The aspect ratio must be two integers joined by '*', as in "16*9"; any other
                    // number of parts is logged and leaves the default height.
                    String[] width = picture.getAspectRatio().split("\\*");
                    if (width.length != 2) {
                        SmartLog.e(TAG, "aspectRatio value Illegal");
                    } else {
                        String strWidth = width[0];
                        String strHeight = width[1];
                        int imageWidth = Integer.parseInt(strWidth.trim());
                        int imageHeight = Integer.parseInt(strHeight.trim());
                        // The height scales with the card width using integer division: with a
                        // 480px card width and "16*9", 480 * 9 / 16 = 270px.
                        int imageViewHeight = mImageViewMaxWidth * imageHeight / imageWidth;
                        maxWidth = imageViewHeight;
                        SmartLog.i(TAG, "width:" + imageWidth + "<=>" + mImageViewMaxWidth);
                        SmartLog.i(TAG, "height:" + imageHeight + "<=>" + imageViewHeight);
                    }
                }
            } catch (RuntimeException e) {
                SmartLog.e(TAG, "size is Invalid params");
            }
        }

        ViewGroup.LayoutParams layoutParams = holder.mContentLayout.getLayoutParams();
        holder.mContentLayout.setLayoutParams(layoutParams);

        // The image fills the card width, takes the computed height and is pinned to the parent's
        // start, end and top.
        ConstraintLayout.LayoutParams mImageLayoutParams =
            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, maxWidth);
        mImageLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        mImageLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        mImageLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        holder.mImageView.setLayoutParams(mImageLayoutParams);

        // Images whose computed height reaches the height bound are center-cropped with 8dp
        // rounded corners and have no placeholder; shorter ones load untransformed with the
        // placeholder. Both decode at card width by computed height, use the same error drawable
        // and cache all data on disk.
        if (maxHeight <= maxWidth) {
            RequestOptions requestOptions = new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation(new CenterCrop(), new RoundedCorners(SizeUtils.dp2Px(mContext, 8))));
            Glide.with(mContext)
                .load(picture == null ? null : picture.getUrl())
                .override(mImageViewMaxWidth, maxWidth)
                .apply(requestOptions)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImageView);
        } else {
            Glide.with(mContext)
                .load(picture == null ? null : picture.getUrl())
                .override(mImageViewMaxWidth, maxWidth)
                .placeholder(R.drawable.color_20_100_8_bg)
                .error(R.drawable.color_20_100_8_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.mImageView);
        }

        holder.mNameView.setText(tutorials.getTitle());
        Drawable timeDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_moban_time);
        if (timeDrawable != null) {
            timeDrawable.setBounds(0, 0, SizeUtils.dp2Px(mContext, 12), SizeUtils.dp2Px(mContext, 12));
        }
        holder.mTvDuration.setCompoundDrawables(timeDrawable,null,null,null);
        // The duration is multiplied by 1000 in long arithmetic, so large values do not overflow
        // int before formatting.
        String duration = TimeUtils.makeTimeString(mContext, tutorials.getDuration() * 1000L);
        // The leading space separates the text from the 12dp clock icon set as the left compound
        // drawable.
        holder.mTvDuration.setText(String.format(" %s", duration));

        String parseNumToCN = NumUtils.parseNumToCN(tutorials.getVisits());
        // The plural form is picked from the raw visit count, while the number shown is the string
        // formatted by NumUtils.
        holder.mUseView.setText(ResUtils.getResources().getQuantityString(R.plurals.count_studys, tutorials.getVisits(), parseNumToCN));
        holder.mDescView.setText(tutorials.getDescription());

        // The position is captured at bind time and passed to notifyItemClicked.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> notifyItemClicked(position, view)));
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_tutorials_pager_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mTutorials.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * New sizes apply only to items bound afterwards; nothing here asks the adapter to rebind rows
     * already shown.
     */
    public void setImageViewMaxWidth(int width) {
        this.mImageViewMaxWidth = width;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
