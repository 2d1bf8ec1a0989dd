/*
 * Binds the picker's selected list to a strip of covers, and passes taps and drags on to one
 * listener. Deleting goes through MediaPickManager, which owns the selection and its numbering.
 * Moving goes through the drag callback to the listener's onItemMove and onFinish. The adapter
 * itself never changes selectList, so any reorder and any change notification must come from the
 * listener or from the manager's side.
 */
package com.huawei.hms.videoeditor.ui.mediapick.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaPickManager;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaSelectDragCallback;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The strip of picked media under a picker: a cover each (with the duration of a video) and a delete button that
 * takes the item out of the picker's selection; reordered by dragging. The picker's action and media type are
 * those it was opened with.
 */
public class MediaPickSelectAdapter extends RecyclerView.Adapter<MediaPickSelectAdapter.ViewHolder>
    implements MediaSelectDragCallback.OnItemMoveCallback {
    /**
     * In dp; converted to pixels at bind time and used as the square decode size of every cover.
     */
    private static final int IMG_WIDTH = 56;

    /**
     * Held weakly, so the strip does not keep a closed activity in memory; binding stops once it
     * is gone or no longer valid.
     */
    private final WeakReference<Activity> activityWeakReference;

    private final List<MediaData> selectList;

    private OnItemClickListener onItemClickListener;

    public MediaPickSelectAdapter(Activity activity, List<MediaData> selectList, int actionType, int mediaType) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.selectList = selectList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_photo_select, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Activity activity = activityWeakReference.get();
        MediaData mediaData = selectList.get(position);
        // Returns before binding anything when the activity is gone or the entry is null.
        if (!ActivityUtils.isValid(activity) || mediaData == null) {
            return;
        }
        if (mediaData.isVideo()) {
            holder.tvDuration.setVisibility(View.VISIBLE);
            // Only videos show a duration; pictures hide the label so a recycled row does not keep
            // one.
            holder.tvDuration.setText(TimeUtils.makeTimeString(activity, mediaData.getDuration()));
        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }
        int width = SizeUtils.dp2Px(IMG_WIDTH);
        Glide.with(activity)
            .load(mediaData.getPath())
            .override(width, width)
            .placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .into(holder.ivCover);
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            if (onItemClickListener != null) {
                // Reads the position at click time, not bind time, so moves made after binding are
                // reported correctly; it can be -1 if the row is being removed.
                onItemClickListener.onItemClick(holder.getBindingAdapterPosition());
            }
        }));
        holder.ivDelete.setOnClickListener(
            new OnClickRepeatedListener(v -> MediaPickManager.getInstance().removeSelectItemAndSetIndex(mediaData)));
    }

    @Override
    public int getItemCount() {
        return selectList == null ? 0 : selectList.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemMove(fromPosition, toPosition);
        }
    }

    @Override
    public void onFinish() {
        if (onItemClickListener != null) {
            onItemClickListener.onFinish();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;

        final ImageView ivDelete;

        final TextView tvDuration;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemMove(int fromPosition, int toPosition);

        void onFinish();
    }
}
