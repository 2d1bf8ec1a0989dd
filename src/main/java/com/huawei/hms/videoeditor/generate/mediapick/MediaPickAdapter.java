/*
 * Binds paged media items to grid cells that show a thumbnail, an optional video duration and a
 * checkbox, and turns taps into select or deselect calls on the shared MediaPickManager. Selection
 * lives on each MediaData as its index, where 0 means unselected, and the manager sets it. After
 * the manager has changed the item, the adapter passes the position to its own click listener; the
 * adapter redraws nothing itself, so that listener must refresh the list.
 */
package com.huawei.hms.videoeditor.generate.mediapick;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.lang.ref.WeakReference;

/**
 * The picture grid of the template cover pick page. A tap selects the picture through
 * {@link MediaPickManager} (which tells its listeners) or, when it is selected, deselects it.
 */
public class MediaPickAdapter extends PagedListAdapter<MediaData, MediaPickAdapter.ViewHolder> {
    /**
     * Weak so the adapter does not keep the activity alive; binds are skipped once it is gone or
     * no longer valid.
     */
    private final WeakReference<Activity> mActivityReference;

    private final boolean isShowDuration;

    private OnItemClickListener mOnItemClickListener;

    public MediaPickAdapter(Activity activity, boolean isShowDuration) {
        super(new DiffUtil.ItemCallback<MediaData>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
                // Items are matched by path; an item with a null path never matches, so it is
                // always treated as new.
                return oldItem.getPath() != null && oldItem.getPath().equals(newItem.getPath());
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaData oldItem, @NonNull MediaData newItem) {
                // Only the selection index and flag count as content, so a change in either
                // redraws the cell.
                return oldItem.getIndex() == newItem.getIndex() && oldItem.isSetSelected() == newItem.isSetSelected();
            }
        });
        mActivityReference = new WeakReference<>(activity);
        this.isShowDuration = isShowDuration;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        // Writes to the manager singleton, so the limit is shared with every other user of that
        // manager.
        MediaPickManager.getInstance().setMaxSelectCount(maxSelectCount);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_module_pick_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Activity activity = mActivityReference.get();
        MediaData mediaData = getItem(position);
        // A null item is a paging placeholder not yet loaded; the cell then keeps whatever it last
        // showed.
        if (!ActivityUtils.isValid(activity) || mediaData == null) {
            return;
        }
        // The content URI is preferred; the file path is used only when no URI is set.
        Glide.with(activity).load(mediaData.getUri() != null ? mediaData.getUri() : mediaData.getPath())
            .into(holder.mMediaIv);
        holder.mDurationTv.setVisibility(isShowDuration && mediaData.isVideo() ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a recycled cell carries no stale
        // duration.
        holder.mDurationTv.setText(TimeUtils.makeTimeString(activity, mediaData.getDuration()));
        // Index 0 gets the empty box; any other index gets the checked one.
        holder.mIndexTv.setBackgroundResource(
            mediaData.getIndex() == 0 ? R.drawable.index_checkbox_normal : R.drawable.ic_checkbox_selected_enabled);
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(view -> onItemViewClick(activity, holder)));
    }

    private void onItemViewClick(Activity activity, ViewHolder holder) {
        // Read at tap time rather than captured at bind, because the item may have moved since; a
        // negative value such as -1 means the holder is no longer bound.
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        MediaData mediaData = getItem(position);
        if (mediaData == null) {
            return;
        }
        MediaPickManager manager = MediaPickManager.getInstance();
        // A positive index means selected, so the tap deselects; otherwise the manager is asked to
        // add the item.
        if (mediaData.getIndex() > 0) {
            manager.removeSelectItemAndSetIndex(mediaData);
        } else {
            manager.addSelectItemAndSetIndex(activity, mediaData);
        }
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageFilterView mMediaIv;

        public TextView mDurationTv;

        public TextView mIndexTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mMediaIv = itemView.findViewById(R.id.iv_media);
            mDurationTv = itemView.findViewById(R.id.tv_duration);
            mIndexTv = itemView.findViewById(R.id.tv_index);
        }
    }
}
