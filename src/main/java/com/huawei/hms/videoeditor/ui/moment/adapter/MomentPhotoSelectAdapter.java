/*
 * Shows the chosen media as 56dp square thumbnails, each with a delete button and a duration label
 * for videos. As a MediaSelectDragCallback.OnItemMoveCallback, it passes each drag move and the
 * end of a drag on to the registered OnItemClickListener. The adapter never reorders selectedList
 * itself, so the listener must move the item and notify the adapter. Taps on a row or its delete
 * button report the row position to the same listener, which must be set before the first tap. A
 * long press only vibrates.
 */
package com.huawei.hms.videoeditor.ui.moment.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.huawei.hms.videoeditor.commonutils.ActivityUtils;
import com.huawei.hms.videoeditor.commonutils.SharedPreferenceUtil;
import com.huawei.hms.videoeditor.commonutils.SizeUtils;
import com.huawei.hms.videoeditor.commonutils.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.TimeUtils;
import com.huawei.hms.videoeditor.ui.mediapick.manager.MediaSelectDragCallback;
import com.huawei.hms.videoeditor.view.OnClickRepeatedListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class MomentPhotoSelectAdapter extends RecyclerView.Adapter<MomentPhotoSelectAdapter.MomentPhotoSelectViewHolder>
        implements MediaSelectDragCallback.OnItemMoveCallback {
    private static final String TAG = "MomentPhotoSelectAdapter";

    /**
     * Thumbnail side in dp, converted to pixels in setViewData.
     */
    private static final int IMG_WIDTH = 56;

    /**
     * Held weakly, so the adapter does not keep the Activity from being collected; each bind
     * checks that it is still valid.
     */
    private final WeakReference<Activity> activityWeakReference;
    private List<MediaData> selectedList;

    private OnItemClickListener onItemClickListener;

    public MomentPhotoSelectAdapter(Activity activity, List<MediaData> selectedList) {
        this.selectedList = selectedList;
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onFinish() {
        // Both drag forwarders do nothing while no listener is registered.
        if (onItemClickListener != null) {
            onItemClickListener.onFinish();
        }
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemMove(fromPosition, toPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MomentPhotoSelectViewHolder holder, final int position) {
        Activity activity = activityWeakReference.get();
        // If the Activity is gone or invalid, the row is left unbound, because image loading and
        // vibration both use it.
        if (!ActivityUtils.isValid(activity)) {
            SmartLog.w(TAG, "MomentPhotoSelectAdapter onBindViewHolder: activity is null");
            return;
        }

        setViewData(activity, holder, position);
        setMonitor(activity, holder, position);
    }

    @SuppressLint("MissingPermission")
    private void setMonitor(Activity activity, @NonNull MomentPhotoSelectViewHolder holder, final int position) {
        // The position is captured at bind time. After a move, the row must be rebound for taps to
        // report its new position.
        holder.itemView.setOnClickListener(new OnClickRepeatedListener(v -> {
            onItemClickListener.onItemClick(position);
        }));

        holder.ivDelete.setOnClickListener(new OnClickRepeatedListener(v -> {
            onItemClickListener.onDeleteClick(position);
        }));

        // Returning true consumes the long press, so it does not also fire the click listener. The
        // 80 ms vibration is skipped when no vibrator service is returned.
        holder.itemView.setOnLongClickListener(v1 -> {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(80);
            }
            return true;
        });
    }


    @NonNull
    @Override
    public MomentPhotoSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment_photo_select, parent,
                false);
        return new MomentPhotoSelectViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return selectedList == null ? 0 : selectedList.size();
    }

    private void setViewData(Activity activity, @NonNull MomentPhotoSelectViewHolder holder, final int position) {
        final MediaData mediaData = selectedList.get(position);
        if (mediaData == null) {
            SmartLog.w(TAG, "setViewData:mediaData is null");
            return;
        }

        // The label is made visible first because a recycled holder may have hidden it. Photos
        // then use GONE, so the label takes no space.
        holder.tvDuration.setVisibility(View.VISIBLE);
        if (mediaData.isVideo()) {
            holder.tvDuration.setText(TimeUtils.makeTimeString(activity,mediaData.getDuration()));
        } else {
            holder.tvDuration.setVisibility(View.GONE);
        }

        // The cover is decoded at this square size. The cache key joins the path and the stored
        // stamp (0 if unset), so a new stamp makes every cover reload.
        final int width = SizeUtils.dp2Px(IMG_WIDTH);
        long signature = SharedPreferenceUtil.get("cache_signature_name").getLong("cache_signature_key", 0L);
        String cacheSignKey = mediaData.getPath() + signature;
        RequestBuilder<?> builder = (RequestBuilder<?>) Glide.with(activity).asDrawable().override(width, width);
        builder = builder.load(mediaData.getPath());
        // The same drawable is shown while loading and when loading fails.
        builder.signature(new com.bumptech.glide.signature.ObjectKey(cacheSignKey))
            .placeholder(R.drawable.color_20_100_8_bg)
            .error(R.drawable.color_20_100_8_bg)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .into(holder.ivCover);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class MomentPhotoSelectViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCover;
        public ImageView ivDelete;
        public TextView tvDuration;

        public MomentPhotoSelectViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }

    public interface OnItemClickListener {
        /**
         *  Click listening
         */
        void onItemClick( final int position);

        /**
         *  Delete selected material
         */
        void onDeleteClick( final int position);

        /**
         * Drag exchange location
         */
        void onItemMove(int fromPosition,int toPosition);

        /**
         * Drag done
         */
        void onFinish();
    }
}
