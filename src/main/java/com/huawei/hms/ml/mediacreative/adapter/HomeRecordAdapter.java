package com.huawei.hms.ml.mediacreative.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.videoeditor.apk.support.ClickListener;
import com.huawei.hms.videoeditor.sdk.HVEProject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The draft list of the clip tab. Outside edit status a tap opens the draft and a long press
 * starts edit status; in edit status a tap selects or deselects the draft.
 */
public class HomeRecordAdapter extends RecyclerView.Adapter<HomeRecordAdapter.RecordViewHolder> {
    private final Context mContext;

    private final List<HVEProject> mList;

    private List<HVEProject> mSelectList = new ArrayList<>();

    private boolean mIsEditStatus = false;

    private OnItemClickListener mOnItemClickListener;

    public HomeRecordAdapter(Context context, List<HVEProject> list) {
        this.mContext = context;
        this.mList = list;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onActionClick(View view, HVEProject project, int position);

        void onItemLongClick();

        void onSelectClick(List<HVEProject> selectList, int position);
    }

    /**
     * A tap on a draft, reached through ClickListener.
     */
    public static void onProjectClick(HomeRecordAdapter adapter, HVEProject project, int position, View view) {
        if (adapter.mOnItemClickListener == null) {
            return;
        }
        if (!adapter.mIsEditStatus) {
            adapter.mOnItemClickListener.onItemClick(position);
            return;
        }
        if (adapter.mSelectList.contains(project)) {
            adapter.mSelectList.remove(project);
        } else {
            adapter.mSelectList.add(project);
        }
        adapter.mOnItemClickListener.onSelectClick(adapter.mSelectList, position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The list is copied, so the caller's list (the draft list itself on select all) is not
     * changed by later taps.
     */
    public void setSelectList(List<HVEProject> selectList) {
        this.mSelectList = new ArrayList<>(selectList);
    }

    public List<HVEProject> getSelectList() {
        return mSelectList;
    }

    public void setIsEditStatus(boolean isEditStatus) {
        this.mIsEditStatus = isEditStatus;
        notifyDataSetChanged();
    }

    public boolean getIsEditStatus() {
        return mIsEditStatus;
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_record_item, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        HVEProject project = mList.get(position);
        holder.mName.setText(project.getName());
        holder.mTime.setText(DateFormat.getDateFormat(mContext).format(new Date(project.getUpdateTime())));
        holder.mDuration.setText(DateUtils.formatElapsedTime(project.getDuration() / 1000));
        Glide.with(mContext).load(project.getCoverPath()).into(holder.mCover);
        holder.mSelect.setVisibility(mIsEditStatus ? View.VISIBLE : View.GONE);
        holder.mSelect.setSelected(mSelectList.contains(project));
        holder.mMore.setVisibility(mIsEditStatus ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new ClickListener(this, project, position, 0));
        holder.itemView.setOnLongClickListener(v -> {
            if (mIsEditStatus || mOnItemClickListener == null) {
                return false;
            }
            mOnItemClickListener.onItemLongClick();
            return true;
        });
        holder.mMore.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onActionClick(v, project, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mCover;

        private final TextView mName;

        private final TextView mTime;

        private final TextView mDuration;

        private final ImageView mSelect;

        private final View mMore;

        RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            mCover = itemView.findViewById(R.id.clip_cover);
            mName = itemView.findViewById(R.id.clip_name);
            mTime = itemView.findViewById(R.id.clip_time);
            mDuration = itemView.findViewById(R.id.clip_duration);
            mSelect = itemView.findViewById(R.id.clip_select);
            mMore = itemView.findViewById(R.id.clip_more);
        }
    }
}
