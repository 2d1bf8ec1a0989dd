/*
 * Binds a list of TutorialsDetail entries into rows of the shared study record layout, each
 * showing a cover image, title, author avatar and name, and a visit count. onBindViewHolder fills
 * every view for the given position. It also attaches a click listener, wrapped in
 * OnClickRepeatedListener, that forwards the row's position to the registered OnItemClickListener
 * if one is set. The list is held by reference, so changes to it show only after the caller
 * notifies the adapter.
 */
package com.huawei.videoeditor.generate.studycenter.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.studycenter.network.tutorial.TutorialsDetail;

import java.util.List;

/**
 * 学习中心 -> 已购买
 *
 */
public class PurchasedAdapter extends RecyclerView.Adapter<PurchasedAdapter.ViewHolder> {
    private static final String TAG = "StudyRecordAdapter";
    private final Context mContext;
    /**
     * Held by reference, not copied. getItemCount treats null as empty, and onBindViewHolder reads
     * entries by position.
     */
    private final List<TutorialsDetail> mTutorialsList;
    private OnItemClickListener mOnItemClickListener;

    public PurchasedAdapter(Context context, List<TutorialsDetail> tutorialsDetails) {
        mContext = context;
        mTutorialsList = tutorialsDetails;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_study_record_item, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TutorialsDetail tutorialsDetail = mTutorialsList.get(position);
        String url = "";
        // Only the first picture is used as the cover. A null or empty picture list leaves the URL
        // empty, and study_removed serves as both placeholder and error image.
        if (null != tutorialsDetail.getPictures() && tutorialsDetail.getPictures().size() > 0) {
            url = tutorialsDetail.getPictures().get(0).getUrl();
        }
        Glide.with(mContext).load(url)
                .placeholder(R.drawable.study_removed)
                .error(R.drawable.study_removed)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.mImageView);
        holder.mTitle.setText(tutorialsDetail.getTitle());

        String pictureURL = "";
        String authorName = "";
        // Without an author, both the URL and the name stay empty, and the empty name is replaced
        // by the default creator string below.
        if (null != tutorialsDetail.getAuthor()) {
            pictureURL = tutorialsDetail.getAuthor().getHeadPictureURL();
            authorName = tutorialsDetail.getAuthor().getDisplayName();
        }
        Glide.with(mContext).load(pictureURL).placeholder(R.drawable.logo).error(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.mIcon);
        if (StringUtil.isEmpty(authorName)) {
            authorName = ResUtils.getString(mContext, R.string.defaule_creator_name);
        }
        holder.mAuthor.setText(authorName);
        // The visit count is formatted by NumUtils.parseNumToCN and passed as the format argument.
        // The quantity given to getQuantityString is always 1, so the plural form chosen does not
        // depend on the count.
        holder.mTime.setText(ResUtils.getResources().getQuantityString(R.plurals.count_studys, 1,
                NumUtils.parseNumToCN(String.valueOf(tutorialsDetail.getVisits()))));
        // The position is captured when the row is bound and handed to the listener on click.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> notifyItemClick(position, view)));
    }

    /**
     * The clicked view is not used, and nothing happens when no listener has been registered.
     */
    private void notifyItemClick(int position, View v) {
        if (null != mOnItemClickListener) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mTutorialsList ? 0 : mTutorialsList.size();
    }

    /**
     * 设置条目点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * @param position 点击的item的位置
         */
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mAuthor;
        public TextView mTime;
        public ImageView mIcon;
        public ImageView mImageView;
        public TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.iv_record);
            mTitle = itemView.findViewById(R.id.tv_title);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mAuthor = itemView.findViewById(R.id.tv_author);
            mTime = itemView.findViewById(R.id.tv_time);
        }
    }

}
