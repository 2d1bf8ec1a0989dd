/*
 * Feeds album pictures to a paged grid and reports a tapped picture to one listener. The paging
 * library diffs pages with DIFF, onBindViewHolder loads each picture's file into its cell through
 * Glide, and a tap goes through onItemClick to whatever OnPictureClickListener is set at that
 * moment.
 */
package com.huawei.hms.videoeditor.ui.menu.ai.aifilter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;

import java.io.File;

/**
 * The pictures of the exclusive filter's album; a tapped one is the filter's reference picture.
 */
public class AlbumAdapter extends PagedListAdapter<MediaData, AlbumAdapter.AlbumViewHolder> {
    /**
     * Two items count as the same and as unchanged whenever their paths match, so an item whose
     * other fields change but whose path stays the same is not rebound.
     */
    private static final DiffUtil.ItemCallback<MediaData> DIFF = new DiffUtil.ItemCallback<MediaData>() {
        @Override
        public boolean areItemsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
            return TextUtils.equals(oldItem.getPath(), newItem.getPath());
        }

        @Override
        public boolean areContentsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
            return TextUtils.equals(oldItem.getPath(), newItem.getPath());
        }
    };

    private OnPictureClickListener mListener;

    public AlbumAdapter() {
        super(DIFF);
    }

    public void setOnPictureClickListener(OnPictureClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        MediaData item = getItem(position);
        // A PagedList with placeholders returns null for rows not loaded yet; such a row is left
        // blank and gets no click handler.
        if (item == null) {
            return;
        }
        Glide.with(holder.itemView.getContext()).load(new File(item.getPath())).into(holder.picture);
        // The listener field is read when the tap happens, not when the row is bound, so a
        // listener set after binding still gets the tap.
        holder.itemView.setOnClickListener(view -> onItemClick(this, item, view));
    }

    /**
     * A picture of the album was tapped.
     */
    public static void onItemClick(AlbumAdapter adapter, MediaData mediaData, View view) {
        // With no listener set, a tap does nothing.
        if (adapter.mListener != null) {
            adapter.mListener.onPictureClick(mediaData);
        }
    }

    public interface OnPictureClickListener {
        void onPictureClick(MediaData mediaData);
    }

    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        final ImageView picture;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout must hold a view with this id, or picture is null and the Glide load
            // fails on bind.
            picture = itemView.findViewById(R.id.iv_album_picture);
        }
    }
}
