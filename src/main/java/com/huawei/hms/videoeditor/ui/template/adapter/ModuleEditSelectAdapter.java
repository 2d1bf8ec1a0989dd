/*
 * Binds a list of MediaData as numbered thumbnails with their lengths and shows the frame only on
 * the item at mCurrentIndex. A click hands the item's position to OnItemClickListener but does not
 * move the frame; the caller sets the index through setCurrentIndex and then notifies the adapter.
 * The list is the caller's own reference, so its changes appear after a notify.
 */
package com.huawei.hms.videoeditor.ui.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.util.List;
import java.util.Locale;

/**
 * The template's slots on the edit page: a thumbnail of each slot's media, its length and its
 * number; the selected slot is framed.
 */
public class ModuleEditSelectAdapter extends RecyclerView.Adapter<ModuleEditSelectAdapter.SelectHolder> {
    private final Context mContext;

    private final List<MediaData> mList;

    private final OnItemClickListener mOnItemClickListener;

    /**
     * setCurrentIndex only stores the value; nothing is redrawn until the caller notifies the
     * adapter.
     */
    private int mCurrentIndex = 0;

    public ModuleEditSelectAdapter(Context context, List<MediaData> list, OnItemClickListener listener) {
        mContext = context;
        mList = list;
        mOnItemClickListener = listener;
    }

    public static void onItemClicked(ModuleEditSelectAdapter adapter, int position, View view) {
        if (adapter.mOnItemClickListener != null) {
            adapter.mOnItemClickListener.onItemClick(position);
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_module_edit_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        MediaData mediaData = mList.get(position);
        Glide.with(mContext).load(mediaData.getPath()).into(holder.mIvMedia);
        // Slot numbers start at 1, one more than the position.
        holder.mTvIndex.setText(String.valueOf(position + 1));
        // Milliseconds are shown as seconds: 2500 becomes "2.5s", and Locale.ROOT keeps the dot as
        // the decimal separator.
        holder.mTvDuration.setText(String.format(Locale.ROOT, "%.1fs", mediaData.getDuration() / 1000.0f));
        holder.mSelectView.setVisibility(position == mCurrentIndex ? View.VISIBLE : View.GONE);
        // The position is captured when the item is bound; if items move without a rebind, a click
        // reports the old position.
        holder.itemView.setOnClickListener(view -> onItemClicked(this, position, view));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class SelectHolder extends RecyclerView.ViewHolder {
        final ImageView mIvMedia;

        final TextView mTvDuration;

        final TextView mTvIndex;

        final View mSelectView;

        SelectHolder(@NonNull View itemView) {
            super(itemView);
            mIvMedia = itemView.findViewById(R.id.iv_media);
            mTvDuration = itemView.findViewById(R.id.tv_duration);
            mTvIndex = itemView.findViewById(R.id.tv_index);
            mSelectView = itemView.findViewById(R.id.module_select_frame);
        }
    }
}
