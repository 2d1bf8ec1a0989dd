/*
 * Shows the photos picked for a problem report as thumbnail cells followed by one "add" cell,
 * until the count reaches SdkProblemManager.getMaxFileCount(), when the add cell disappears. Taps
 * in each cell go to an OnPhotoActionListener as add, delete or picture clicks, with the cell's
 * layout position. setMediaItems replaces the whole list and redraws every cell.
 */
package com.huawei.phoneservice.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.phoneservice.faq.base.util.NoDoubleClickUtil;
import com.huawei.phoneservice.feedback.R;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

public class ProblemSuggestPhotoAdapter extends RecyclerView.Adapter {

    /**
     * Not null after setMediaItems, which replaces a null argument with an empty list.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();
    public OnPhotoActionListener listener;
    public Context context;

    public ProblemSuggestPhotoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it appear on the
     * next redraw.
     */
    public final void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
        if(mediaItems == null) this.mediaItems = new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_sdk_problem_item_image, parent, false));
    }

    @Override
    public final int getItemCount() {
        // With a maximum of 4, two photos give 3 cells (two photos plus add), while four or more
        // give exactly 4 photo cells and no add cell.
        return this.mediaItems.size() >= SdkProblemManager.getMaxFileCount() ? SdkProblemManager.getMaxFileCount() : this.mediaItems.size() + 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

        // The last cell is the add cell only while below the maximum; at the maximum it is an
        // ordinary photo.
        if (position == getItemCount() - 1 && mediaItems.size() < SdkProblemManager.getMaxFileCount()) {
            photoViewHolder.picView.setVisibility(View.GONE);
            photoViewHolder.addView.setVisibility(View.VISIBLE);
            photoViewHolder.deleteView.setVisibility(View.GONE);
        } else {
            photoViewHolder.picView.setVisibility(View.VISIBLE);
            photoViewHolder.addView.setVisibility(View.GONE);
            photoViewHolder.deleteView.setVisibility(View.VISIBLE);
            // position indexes mediaItems directly, which holds because the add cell is always
            // last; Glide loads the item's content URI into the thumbnail.
            com.bumptech.glide.Glide.with(context).load(mediaItems.get(position).getContentUri()).into(photoViewHolder.picView);
        }
    }

    /**
     * Callbacks for the three tap targets; delete and picture clicks carry the cell's position,
     * which equals the index in mediaItems.
     */
    public interface OnPhotoActionListener {
        void onAddClick();
        void onDeleteClick(int position);
        void onPicClick(int position);
    }

    /**
     * Non-static inner class so that its clicks can read the adapter's listener field.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView picView;
        public ImageView addView;
        public ImageView deleteView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            deleteView = (ImageView) itemView.findViewById(R.id.feedback_sdk_iv_del);
            picView = itemView.findViewById(R.id.feedback_sdk_iv_pic);
            addView = itemView.findViewById(R.id.feedback_sdk_iv_add);
            deleteView.setOnClickListener(this);
            picView.setOnClickListener(this);
            addView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that NoDoubleClickUtil judges to be a double click are ignored, and nothing
            // happens while no listener is set.
            if (NoDoubleClickUtil.isDoubleClick(v)) return;

            if (listener != null) {
                int id = v.getId();
                if (id == R.id.feedback_sdk_iv_add) {
                    listener.onAddClick();
                } else if (id == R.id.feedback_sdk_iv_del) {
                    // getLayoutPosition is read when the tap happens rather than captured at bind
                    // time, so it matches the cell's current place.
                    listener.onDeleteClick(getLayoutPosition());
                } else if (id == R.id.feedback_sdk_iv_pic) {
                    listener.onPicClick(getLayoutPosition());
                }
            }
        }
    }

}
