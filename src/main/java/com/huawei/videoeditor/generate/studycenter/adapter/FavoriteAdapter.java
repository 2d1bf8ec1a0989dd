/*
 * Shows favourited tutorials as rows of the shared study record layout and supports an edit mode
 * for picking rows. Normally each row shows a cover, title, author, visits and an optional like
 * count. When the entry's state is 4, the row gets a removed-content look instead. In edit mode
 * the selection icon is visible, and tapping it toggles the entry in mSelectList and reports the
 * whole list to onSelectClick. setIsEditStatus switches modes and rebinds every row, and leaving
 * edit mode also empties the selection.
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
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.template.comment.cloud.CommentSwitchManager;
import com.huawei.hms.videoeditor.ui.template.utils.NumUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.studycenter.network.favorite.TutorialsBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习中心 -> 收藏
 */
public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    private static final String TAG = "StudyRecordAdapter";
    private final Context mContext;
    private final List<TutorialsBase> mTutorialsBaseList;
    //true:编辑状态,false:非编辑状态
    private boolean mIsEditStatus = false;
    /**
     * Width applied to every row's content layout on bind. It stays 0 until setImageViewWidth is
     * called.
     */
    private int mImageViewWidth;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Entries picked in edit mode. contains and remove depend on how TutorialsBase defines
     * equality, and getSelectList hands out this same list rather than a copy.
     */
    private final List<TutorialsBase> mSelectList = new ArrayList<>();

    public FavoriteAdapter(Context context, List<TutorialsBase> tutorialsBaseList) {
        mContext = context;
        mTutorialsBaseList = tutorialsBaseList;
    }

    public void setIsEditStatus(boolean isEdit) {
        mIsEditStatus = isEdit;
        if (!mIsEditStatus) {
            // Entering edit mode keeps any earlier selection. Only leaving it clears the list, so
            // rows come back unselected.
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectList(List<TutorialsBase> list) {
        mSelectList.clear();
        // Replaces the selection without notifying, so the selection icons change only when rows
        // are next bound, for example through setIsEditStatus.
        mSelectList.addAll(list);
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
        final TutorialsBase tutorialsBase = mTutorialsBaseList.get(position);
        // New layout params on each bind force the row to the configured width, with its height
        // wrapping the content.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(mImageViewWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        holder.mContentLayout.setLayoutParams(lp);
        if (mIsEditStatus) {
            holder.mDeleteIv.setVisibility(View.VISIBLE);
            // Selection is read back from mSelectList on every bind, so a recycled holder shows
            // the state of its current entry rather than the one it held before.
            holder.mDeleteIv.setSelected(mSelectList.contains(tutorialsBase));
        } else {
            holder.mDeleteIv.setVisibility(View.INVISIBLE);
            holder.mDeleteIv.setSelected(false);
        }
        holder.mDeleteIv.setOnClickListener(new OnClickRepeatedListener(view -> {
            // With no listener registered, the tap neither toggles the selection nor changes the
            // icon.
            if (null == mOnItemClickListener) {
                return;
            }
            if (mIsEditStatus) {
                if (mSelectList.contains(tutorialsBase)) {
                    holder.mDeleteIv.setSelected(false);
                    mSelectList.remove(tutorialsBase);
                } else {
                    holder.mDeleteIv.setSelected(true);
                    mSelectList.add(tutorialsBase);
                }
                // The live selection list is passed on, together with the position captured when
                // this row was bound.
                mOnItemClickListener.onSelectClick(mSelectList, position);
            }
        }));

        // The 1000L factor keeps the product in long arithmetic. For example, a duration of 90
        // becomes 90000L before formatting, with no int overflow for large values.
        String timeStr = TimeUtils.makeTimeString(mContext, tutorialsBase.getDuration() * 1000L);
        holder.mFavoriteTutorialsTime.setText(timeStr);
        // Entries with state 4 draw the study_removed image and a dimmed fixed title. They also
        // hide the author, visit, duration and like views.
        if (mTutorialsBaseList.get(position).getState() == 4) {
            Glide.with(mContext).load(R.drawable.study_removed)
                    .placeholder(R.drawable.study_removed)
                    .error(R.drawable.study_removed)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.mImageView);
            holder.mTitle.setText(R.string.study_content_shelf);
            // Alpha is set in both branches because holders are reused. Without the reset, a
            // normal entry bound into a holder last used for state 4 would stay at 0.4.
            holder.mTitle.setAlpha(0.4f);
            holder.mIcon.setVisibility(View.GONE);
            holder.mAuthor.setVisibility(View.GONE);
            holder.mTime.setVisibility(View.GONE);
            holder.mDuration.setVisibility(View.GONE);
            holder.mFavoriteLike.setVisibility(View.GONE);
            holder.mIvRightIcon.setImageDrawable(ResUtils.getDrawable(mContext, R.drawable.study_like));
        } else {
            String pictureURL = "";
            String url = "";
            // Only the first picture is used as the cover. A null or empty list leaves the URL
            // empty, and study_removed serves as both placeholder and error image.
            if (null != tutorialsBase.getPictures() && tutorialsBase.getPictures().size() > 0) {
                url = tutorialsBase.getPictures().get(0).getUrl();
            }
            Glide.with(mContext).load(url).placeholder(R.drawable.study_removed)
                    .error(R.drawable.study_removed)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.mImageView);

            holder.mTitle.setText(tutorialsBase.getTitle());
            holder.mTitle.setAlpha(1f);
            // Views hidden by the state 4 branch are made visible again here, so a reused holder
            // does not keep them hidden.
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mAuthor.setVisibility(View.VISIBLE);
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mDuration.setVisibility(View.VISIBLE);


            String authorName = "";
            if (null != tutorialsBase.getAuthor()) {
                pictureURL = tutorialsBase.getAuthor().getHeadPictureURL();
                authorName = tutorialsBase.getAuthor().getDisplayName();
            }
            Glide.with(mContext).load(pictureURL).error(R.drawable.logo)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.mIcon);
            if (StringUtil.isEmpty(authorName)) {
                // A missing author or an empty display name falls back to the default creator
                // string.
                authorName = ResUtils.getString(mContext, R.string.defaule_creator_name);
            }
            holder.mAuthor.setText(authorName);
            // Visits and likes pass through NumUtils.parseNumToCN and fill the format argument.
            // The quantity is fixed at 1, so the plural form chosen does not follow the actual
            // count.
            holder.mTime.setText(ResUtils.getResources().getQuantityString(R.plurals.count_studys, 1,
                    NumUtils.parseNumToCN(String.valueOf(tutorialsBase.getVisits()))));
            // The like count appears only while the tutorials-like switch in CommentSwitchManager
            // is on.
            int visibility = CommentSwitchManager.getInstance().isTutorialsLikeEnable() ? View.VISIBLE : View.GONE;
            holder.mFavoriteLike.setVisibility(visibility);
            holder.mFavoriteLike.setText(ResUtils.getResources().getQuantityString(R.plurals.count_like, 1,
                    NumUtils.parseNumToCN(String.valueOf(tutorialsBase.getCount()))));
            holder.mIvRightIcon.setImageDrawable(ResUtils.getDrawable(mContext, R.drawable.study_like));
        }
    }

    public boolean getIsEditStatus() {
        return mIsEditStatus;
    }

    @Override
    public int getItemCount() {
        return null == mTutorialsBaseList ? 0 : mTutorialsBaseList.size();
    }

    public List<TutorialsBase> getSelectList() {
        // Returns the internal list itself, so changes made by the caller alter the adapter's
        // selection directly.
        return mSelectList;
    }

    public void setImageViewWidth(int width) {
        mImageViewWidth = width;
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

        /**
         * @param selectList 勾选的选项
         * @param position   点击的item的位置
         */
        void onSelectClick(List<TutorialsBase> selectList, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mAuthor;
        public TextView mTime;
        public TextView mFavoriteTutorialsTime;
        public TextView mFavoriteLike;
        public ConstraintLayout mContentLayout;
        public ConstraintLayout mDuration;
        public ImageFilterView mIvRightIcon;
        public ImageView mIcon;
        public ImageView mImageView;
        public ImageView mDeleteIv;
        public TextView mTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mIvRightIcon = itemView.findViewById(R.id.iv_right_icon);
            mImageView = itemView.findViewById(R.id.iv_record);
            mTitle = itemView.findViewById(R.id.tv_title);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mAuthor = itemView.findViewById(R.id.tv_author);
            mTime = itemView.findViewById(R.id.tv_time);
            mDeleteIv = itemView.findViewById(R.id.study_delete);
            mFavoriteTutorialsTime = itemView.findViewById(R.id.tv_moban_time);
            mFavoriteLike = itemView.findViewById(R.id.study_like);
            mDuration = itemView.findViewById(R.id.duration);
        }
    }
}
