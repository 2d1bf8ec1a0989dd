/*
 * Cells are built in code. Each bind loads the thumbnail through Glide, sets the check box from
 * the shared selection and attaches two click handlers. A check-box tap goes through
 * onCheckClicked, which toggles the selection, rebinds the cell and tells the host. A cell tap
 * asks the host to open the preview. Both listeners are optional fields that the host sets after
 * construction. The caller fills items before attaching the adapter.
 */
package com.huawei.phoneservice.feedback.photolibrary.internal.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.phoneservice.feedback.photolibrary.internal.SelectedItemCollection;
import com.huawei.phoneservice.feedback.photolibrary.internal.entity.Album;
import com.huawei.phoneservice.feedbackcommon.photolibrary.internal.entity.MediaItem;
import com.huawei.phoneservice.feedbackcommon.utils.SdkProblemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's grid of one album's pictures and videos: a tap opens the preview, the check box selects (up to the
 * feedback SDK's attachment count).
 */
public class AlbumMediaAdapter extends RecyclerView.Adapter<AlbumMediaAdapter.MediaViewHolder> {
    /**
     * Nothing here loads media; the owner fills this list and must notify the adapter of later
     * changes.
     */
    public final List<MediaItem> items = new ArrayList<>();
    public final Album album;
    /**
     * Shared with the hosting picker, so changes made elsewhere show in a cell at its next bind.
     */
    public final SelectedItemCollection selectedItemCollection;
    public CheckStateListener checkStateListener;
    public OnMediaClickListener onMediaClickListener;

    public AlbumMediaAdapter(Album album, SelectedItemCollection selectedItemCollection) {
        this.album = album;
        this.selectedItemCollection = selectedItemCollection;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        // Each cell is a quarter of the screen width tall; on a 1080-pixel-wide screen that is 270
        // px. In the four-column grid of AlbumMediaFragment this makes cells close to square.
        int size = parent.getResources().getDisplayMetrics().widthPixels / 4;
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        ImageView thumbnail = new ImageView(parent.getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(thumbnail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        CheckBox checkBox = new CheckBox(parent.getContext());
        cell.addView(checkBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END | android.view.Gravity.TOP));
        return new MediaViewHolder(cell, thumbnail, checkBox);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        MediaItem item = items.get(position);
        // Glide.with(view) ties the load to this view, so a recycled cell's earlier request gives
        // way to the new one.
        Glide.with(holder.thumbnail).load(item.getContentUri()).into(holder.thumbnail);
        holder.checkBox.setChecked(selectedItemCollection.isSelected(item));
        // The position is read at click time, not bind time, so moved rows still notify the right
        // cell.
        holder.checkBox.setOnClickListener(v -> onCheckClicked(item, holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> {
            if (onMediaClickListener != null) {
                onMediaClickListener.openPreview(album, item, holder.getAdapterPosition());
            }
        });
    }

    private void onCheckClicked(MediaItem item, int position) {
        // Remove is tried first: a selected item is removed, and an unselected one is added only
        // while fewer than the SDK's maximum are selected. At the limit the tap changes nothing.
        // For example, with a maximum of 3 and 3 selected, remove fails, 3 < 3 is false, and no
        // add happens.
        if (!selectedItemCollection.remove(item)
            && selectedItemCollection.items.size() < SdkProblemManager.getMaxFileCount()) {
            selectedItemCollection.add(item);
        }
        // The rebind resets the check box, which Android toggled on its own when tapped, to what
        // the collection now holds.
        notifyItemChanged(position);
        if (checkStateListener != null) {
            // Called after the collection has changed, so the host reads the new selection.
            checkStateListener.resetSelection();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the two children so that a bind needs no view lookup.
     */
    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final CheckBox checkBox;

        MediaViewHolder(View itemView, ImageView thumbnail, CheckBox checkBox) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.checkBox = checkBox;
        }
    }

    public interface CheckStateListener {
        void resetSelection();
    }

    public interface OnMediaClickListener {
        void openPreview(Album album, MediaItem item, int adapterPosition);
    }

    public interface OnPhotoCaptureListener {
        void onSelectionCleared();
    }
}
