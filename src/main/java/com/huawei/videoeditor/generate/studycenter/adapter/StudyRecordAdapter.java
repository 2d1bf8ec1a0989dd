/*
 * Binds a list of learning records to study-record cards in a RecyclerView and, in edit mode,
 * shows a selectable delete marker on each card. The selection lives in mSelectList, which the
 * bind-time click handler, setSelectList, getSelectList and setIsEditStatus all share. Callers
 * should set the content width with setImageViewWidth before rows bind, and register a listener,
 * because the marker toggles only when one is set. A record whose tutorial state is 4 is drawn as
 * a removed item, without author, time or duration.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.network.response.Picture;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.hms.videoeditor.common.utils.ResUtils;
import com.huawei.hms.videoeditor.commonutils.string.StringUtil;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;
import com.huawei.videoeditor.generate.studycenter.network.learningrecord.LearningRecord;

import java.util.ArrayList;
import java.util.List;

public class StudyRecordAdapter extends RecyclerView.Adapter<StudyRecordAdapter.ViewHolder> {
    private static final String TAG = "StudyRecordAdapter";

    private final Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Held as passed rather than copied, so the caller's later changes to this list show up on the
     * next bind or count.
     */
    private final List<LearningRecord> mLearningRecordList;

    /**
     * Membership checks in contains and remove go through LearningRecord.equals.
     */
    private List<LearningRecord> mSelectList = new ArrayList<>();

    private boolean mIsEditStatus = false;

    private int mImageViewWidth;

    public StudyRecordAdapter(Context context, List<LearningRecord> list) {
        mContext = context;
        mLearningRecordList = list;
    }

    /**
     * Leaving edit mode empties the selection, and rebinding every row hides the markers and
     * clears their selected state.
     */
    public void setIsEditStatus(boolean status) {
        mIsEditStatus = status;
        if (!mIsEditStatus) {
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Fills the existing list in place so a reference obtained from getSelectList stays valid. It
     * does not notify, so visible markers change only when rows are next bound.
     */
    public void setSelectList(List<LearningRecord> list) {
        mSelectList.clear();
        mSelectList.addAll(list);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LearningRecord learningRecord = mLearningRecordList.get(position);

        // Every bind applies mImageViewWidth as the content width, so a value set later reaches
        // only rows bound after it.
        holder.mContentLayout.setLayoutParams(new ConstraintLayout.LayoutParams(mImageViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // INVISIBLE rather than GONE keeps the marker's space, so the card layout does not shift
        // when edit mode toggles.
        holder.mDeleteIv.setVisibility(mIsEditStatus ? View.VISIBLE : View.INVISIBLE);
        holder.mDeleteIv.setSelected(mIsEditStatus && mSelectList.contains(learningRecord));
        // Without a listener the click does nothing, so selection cannot change. The position
        // passed on is the one captured when this row was bound.
        holder.mDeleteIv.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (mOnItemClickListener == null) return;
                if (mIsEditStatus) {
                    if (mSelectList.contains(learningRecord)) {
                        holder.mDeleteIv.setSelected(false);
                        mSelectList.remove(learningRecord);
                    } else {
                        holder.mDeleteIv.setSelected(true);
                        mSelectList.add(learningRecord);
                    }
                    // The listener receives the adapter's own selection list, not a copy.
                    mOnItemClickListener.onSelectClick(mSelectList, position);
                }
        }));

        // Duration is multiplied by 1000 before formatting, for example 90 becomes 90000.
        String studyTime = TimeUtils.makeTimeString(mContext, learningRecord.getTutorialsBase().getDuration() * 1000L);

        holder.mTvRecordStudyTime.setText(studyTime);

        // state 4: the tutorial has been taken off the shelf
        if (learningRecord.getTutorialsBase().getState() == 4) {
            // The removed drawable serves as image, placeholder and error, so the card looks the
            // same whether or not loading succeeds.
            Glide.with(mContext)
                    .load(R.drawable.study_removed)
                    .placeholder(R.drawable.study_removed)
                    .error(R.drawable.study_removed)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.mImageView);
            holder.mTitle.setText(R.string.study_content_shelf);
            // Dims the title. The other branch resets alpha and visibility because a recycled
            // holder may still carry this removed state.
            holder.mTitle.setAlpha(0.4f);
            holder.mIcon.setVisibility(View.GONE);
            holder.mAuthor.setVisibility(View.GONE);
            holder.mTime.setVisibility(View.GONE);
            holder.mDuration.setVisibility(View.GONE);
        } else {
            // Only the first picture is used, and an empty URL stays in place when the list is
            // null or empty.
            String pictureUrl = "";
            if (learningRecord.getTutorialsBase().getPictures() != null && learningRecord.getTutorialsBase().getPictures().size() > 0) {
                pictureUrl = learningRecord.getTutorialsBase().getPictures().get(0).getUrl();
            }
            Glide.with(mContext)
                    .load(pictureUrl)
                    .placeholder(R.drawable.study_removed)
                    .error(R.drawable.study_removed)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.mImageView);
            holder.mTitle.setText(learningRecord.getTutorialsBase().getTitle());
            holder.mTitle.setAlpha(1f);
            holder.mIcon.setVisibility(View.VISIBLE);
            holder.mAuthor.setVisibility(View.VISIBLE);
            holder.mTime.setVisibility(View.VISIBLE);
            holder.mDuration.setVisibility(View.VISIBLE);
            // Passes a null model when there is no author, with the logo set as the error image.
            Glide.with(mContext)
                    .load(learningRecord.getTutorialsBase().getAuthor() == null ? null : learningRecord.getTutorialsBase().getAuthor().getHeadPictureURL())
                    .error(R.drawable.logo)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.mIcon);
            // Falls back to the default creator name when the author is missing or the display
            // name is empty.
            String authorName = learningRecord.getTutorialsBase().getAuthor() == null || StringUtil.isEmpty(learningRecord.getTutorialsBase().getAuthor().getDisplayName())
                    ? ResUtils.getString(mContext, R.string.defaule_creator_name) : learningRecord.getTutorialsBase().getAuthor().getDisplayName();
            holder.mAuthor.setText(authorName);
            long time = learningRecord.getTime();
            holder.mTime.setText(TimeUtils.parseTimeMsg(mContext, time, true));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_study_record_item, parent, false);
        return new ViewHolder(view);
    }

    public boolean getIsEditStatus() {
        return mIsEditStatus;
    }

    @Override
    public int getItemCount() {
        // A null record list counts as empty.
        return mLearningRecordList == null ? 0 : mLearningRecordList.size();
    }

    /**
     * Returns the live selection list, so changes by the caller affect what the markers show on
     * the next bind.
     */
    public List<LearningRecord> getSelectList() {
        return mSelectList;
    }

    public void setImageViewWidth(int imageViewWidth) {
        mImageViewWidth = imageViewWidth;
    }

    /**
     * Looks up the card's child views once so that binds do not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mContentLayout;
        public ImageView mImageView;
        public TextView mTitle;
        public ImageView mIcon;
        public TextView mAuthor;
        public TextView mTime;
        public ConstraintLayout mDuration;
        public ImageView mDeleteIv;
        public TextView mTvRecordStudyTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mContentLayout = itemView.findViewById(R.id.content_layout);
            mDuration = itemView.findViewById(R.id.duration);
            mImageView = itemView.findViewById(R.id.iv_record);
            mTitle = itemView.findViewById(R.id.tv_title);
            mIcon = itemView.findViewById(R.id.iv_icon);
            mAuthor = itemView.findViewById(R.id.tv_author);
            mTime = itemView.findViewById(R.id.tv_time);
            mDeleteIv = itemView.findViewById(R.id.study_delete);
            mTvRecordStudyTime = itemView.findViewById(R.id.tv_moban_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * Called after every marker toggle in edit mode, with the current selection list and the
         * row's bind-time position.
         */
        void onSelectClick(List<LearningRecord> list, int position);
    }
}
